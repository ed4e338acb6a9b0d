/*
 * Holds one level entry as read by LoadJson.loadData: its text, a two-digit position number, an
 * orientation flag and a show mask.
 */
package yh.wordObject;

public class Question {
    private String word;//they length have to be 4
    /**
     * Tens digit is the x and units digit the y of the first character, decoded by
     * LoadJson.NumberToPos.
     */
    private int pos;
    /**
     * 0 means vertical; any other value means horizontal.
     */
    private int orientation;
    /**
     * Its four leading binary digits, after padding to four, mark which characters get a label.
     */
    private int show;

    public Question(String word, int pos, int orientation, int show) {
        this.word = word;
        this.pos = pos;
        this.orientation = orientation;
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

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int orientation) {
        this.orientation = orientation;
    }

    public int getShow() {
        return show;
    }

    public void setShow(int show) {
        this.show = show;
    }
}
