/*
 * Handles taps on a board cell: the tapped cell becomes the selected one, and any character the
 * player placed there is removed and its candidate is shown again.
 */
package yh.YhNodeListenerPackage;

import android.util.Log;
import android.view.View;

import yh.YhGameData.GameData;

public class YhNodeListener implements View.OnClickListener {
    @Override
    public void onClick(View v) {
        Log.e("TAG", "wordID: "+v.getId());
        int wordID = v.getId();
        // The view id encodes the grid cell as 10*i+j, as GameRectView assigns it, so id 53 gives
        // cell i=5, j=3.
        int i = wordID / 10;
        int j = wordID % 10;

        GameData.checkNode.update(i, j);
        // Only cells in state -1 or 2 are cleared; the id that removeNode returns indexes
        // optionalList, so the matching candidate reappears.
        if (GameData.words[i][j].getWordState() == -1|| GameData.words[i][j].getWordState()==2) {
            int needResetID = GameData.wordNodes[i][j].removeNode();
            GameData.words[i][j].setWordState(0);
            GameData.optionalList.get(needResetID).show();
        }
    }
}
