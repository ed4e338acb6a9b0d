package yh.wordObject;

public class Question {
    private String word;//they length have to be 4
    /**
     * Cell of the first character: tens digit is the column, units digit the row.
     */
    private int pos;
    /**
     * 0 lays the word out vertically; any other value horizontally.
     */
    private int odd;
    /**
     * Read as four binary digits, first character first; a 1 reveals that character.
     */
    private int show;

    public Question(String word, int pos, int odd, int show) {
        this.word = word;
        this.pos = pos;
        this.odd = odd;
        this.show = show;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public int getPos() {
        return pos;
    }

    public void setPos(int pos) {
        this.pos = pos;
    }

    public int getOdd() {
        return odd;
    }

    public void setOdd(int odd) {
        this.odd = odd;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
