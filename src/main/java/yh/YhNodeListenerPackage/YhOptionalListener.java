/*
 * Places a tapped candidate character into the currently selected board cell, kept in
 * GameData.checkPos, and then moves the selection on.
 */
package yh.YhNodeListenerPackage;

import android.view.View;

import yh.YhGameData.GameData;

public class YhOptionalListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        fillInNum(v.getId());
    }

    /**
     * The id is the candidate's index into both optionalList and wordList, which GameRectView
     * keeps aligned after shuffling.
     */
    public static void fillInNum(int id) {
        //将checkNode的word填写上去
        int i = GameData.checkPos.x;
        int j = GameData.checkPos.y;
        // An occupied cell is emptied first and its old candidate is shown again, so each
        // candidate is placed in at most one cell at a time.
        if (GameData.words[i][j].getWordState() != 0) {
            int needResetID = GameData.wordNodes[i][j].removeNode();
            GameData.optionalList.get(needResetID).show();
        }
        GameData.wordNodes[i][j].addWordNode(GameData.wordList.get(id).getWord(),id);
        GameData.words[i][j].setWordState(2);
        GameData.words[i][j].setLabel(GameData.wordList.get(id).getWord());
        GameData.optionalList.get(id).hide();

        // Selection advances only after the cell's state and label are set, so the next cell is
        // chosen from the updated board.
        GameData.nextCheckNode(GameData.checkWords);

    }
}
