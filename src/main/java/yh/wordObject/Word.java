/*
 * Holds one grid cell built by LoadJson.loadData: a single character of an entry, where it sits,
 * the direction of its entry, a state and a display label.
 */
package yh.wordObject;

import android.graphics.Point;

public class Word {
    private boolean isVertical;
    private String word;
    /**
     * Replaced by the constructor's argument; x is the column and y the row.
     */
    private Point pos = new Point();//col row
    /**
     * Set by loadData to one bit of the entry's show mask, so it starts as 0 or 1.
     */
    private int wordState;
    /**
     * Either the cell's character, when its show bit is 1, or an empty string.
     */
    private String label;

    public Word(boolean isVertical, String word, Point pos, int wordState, String label) {
        this.isVertical = isVertical;
        this.word = word;
        this.pos = pos;
        this.wordState = wordState;
        this.label = label;
    }

    public boolean isVertical() {
        return isVertical;
    }

    public void setVertical(boolean vertical) {
        isVertical = vertical;
    }

    public String getWord() {
        return word;
    }

    public void setWord(String word) {
        this.word = word;
    }

    public Point getPos() {
        return pos;
    }

    public int getWordState() {
        return wordState;
    }

    public void setWordState(int wordState) {
        this.wordState = wordState;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }
}
