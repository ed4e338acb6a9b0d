/*
 * Holds the static state of a 9×9 character grid and drives the checking of four-cell lines
 * through a cursor cell. updateCheckWords collects the horizontal and vertical runs through a
 * position into checkWords, or into the _test copies used while searching. nextCheckNode either
 * moves checkNode to the next state-0 cell of those lines or hands full lines to checkAnswer,
 * which marks errors or confirms cells, counts resCount down and, after a success, calls
 * findNextPos to place the cursor. gameTip fills open cells through fillNum, taking options from
 * optionalList. The constructor publishes the instance in gameData, whose activity receives
 * passLevel; checkNode must be set before any checking runs.
 */
package yh.YhGameData;

import android.graphics.Point;
import android.graphics.PointF;
import android.util.Log;

import com.garterex.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import yh.YhView.CheckNode;
import yh.YhView.OptionalNode;
import yh.YhView.WordNode;
import yh.basegame.ChengYuActivity;
import yh.basegame.GameControl;
import yh.basegame.Glb;
import yh.wordObject.Word;

public class GameData {
    public static float size = 36 * 3;//每个停泊点大小
    /**
     * Derived from size, 6 smaller: 108 − 6 = 102.
     */
    public static float w = size - 6;
    public static PointF[][] posArrays = new PointF[9][9];
    public static int[][] existArrays = new int[9][9];
    /**
     * words and wordNodes are indexed [x][y] over the same grid; a null node marks a position
     * without a cell and ends a run in updateCheckWords.
     */
    public static Word[][] words = new Word[9][9];
    public static WordNode[][] wordNodes = new WordNode[9][9];
    /**
     * optionalList and wordList are parallel: fillNum uses one index for an option's word in
     * wordList and its shown state in optionalList, and removeNode and addWordNode carry that same
     * index.
     */
    public static List<OptionalNode> optionalList = new ArrayList<>();
    public static List<Word> wordList = new ArrayList<>();
    /**
     * Row 0 holds the horizontal line through the current position, smallest x first, and row 1
     * the vertical line, largest y first; unused slots stay null.
     */
    public static Word[][] checkWords = new Word[2][4];
    public static WordNode[][] checkWordNodes = new WordNode[2][4];

    /**
     * Filled when updateCheckWords runs with isTest, so findNextPos can probe other positions
     * without replacing checkWords.
     */
    public static Word[][] checkWords_test = new Word[2][4];
    public static WordNode[][] checkWordNodes_test = new WordNode[2][4];
    public static Point checkPos = new Point();
    /**
     * Lowered by one for each state-2 cell that checkAnswer confirms; at zero or below the level
     * is passed.
     */
    public static int resCount = 0;
    public GameControl gameControls;
    /**
     * Read once when the class initialises, so Glb.context must be set before GameData is first
     * used.
     */
    public static int optionalColor = Glb.context.getResources().getColor(R.color.optionalNode, null);
    public static CheckNode checkNode;
    public static String indexName;
    public ChengYuActivity gActivity;
    /**
     * Set by each constructor call; checkAnswer reaches the activity through it, so a GameData
     * must exist before a level can pass.
     */
    public static GameData gameData;

    public GameData(GameControl gameControl, ChengYuActivity gActivity) {
        gameData = this;
        this.gameControls = gameControl;
        this.gActivity = gActivity;
    }

    //检测当前遍历的层   node（层，行）
    public  static void updateCheckWords(Point pos,boolean isTest) {
        // Each of the four loops counts, up to three, the occupied cells next to pos in one
        // direction, stopping at the grid edge or the first null node; countLeft_x counts towards
        // larger x and countRight_x towards smaller x. The run through pos is then written into
        // four slots, so it must span at most four cells, and a lone cell with no neighbours
        // leaves that row all null.
        int x = pos.x;
        int y = pos.y;
        Word[][] tempWords = new Word[2][4];
        WordNode[][] tempWordNodes = new WordNode[2][4];
        //横
        int countLeft_x = 0;
        for (int i = 1; i < 4; i++) {
            if (x + i > 8 || wordNodes[x + i][y] == null) {//右侧无铺跳出循环，判断左侧
                break;
            }
            countLeft_x = countLeft_x + 1;
        }
        int countRight_x = 0;
        for (int i = 1; i < 4; i++) {
            if (x - i < 0 || wordNodes[x - i][y] == null) {//左侧无铺跳出循环，则向右查找结束
                break;
            }
            countRight_x = countRight_x + 1;
        }
        //纵
        int countUp_y = 0;
        for (int i = 1; i < 4; i++) {
            if (y - i < 0 || wordNodes[x][y - i] == null) {//上面无铺跳出循环,判断下侧
                break;
            }
            countUp_y = countUp_y + 1;
        }
        int countDown_y = 0;
        for (int i = 1; i < 4; i++) {
            if (y + i > 8 || wordNodes[x][y + i] == null) {//下侧无铺跳出循环，则向下查找关查找结束
                break;
            }
            countDown_y = countDown_y + 1;
        }
        for (int w = 0; w < 2; w++) {
            for (int h = 0; h < 4; h++) {
                tempWords[w][h] = null;
                tempWordNodes[w][h] = null;
            }
        }

        //更新横向数据
        if (countRight_x == 0 && countLeft_x == 3) {//若非中间节点
            for (int i = 0; i < 4; i++) {
                tempWordNodes[0][i] = wordNodes[x + i][y];
                tempWords[0][i] = words[x + i][y];
            }
        } else {
            if (countRight_x + countLeft_x > 0) {
                int sort = 0;
                for (int i = countRight_x; i >= 0; i--) {
                    tempWordNodes[0][sort] = wordNodes[x - i][y];
                    tempWords[0][sort] = words[x - i][y];
                    sort = sort + 1;
                }
                for (int i = 1; i <= countLeft_x; i++) {
                    tempWordNodes[0][sort] = wordNodes[x + i][y];
                    tempWords[0][sort] = words[x + i][y];
                    sort = sort + 1;
                }
            }
        }
        //更新纵向数据
        if (countDown_y == 0 && countUp_y == 3) {//若非中间节点
            for (int i = 0; i < 4; i++) {
                tempWordNodes[1][i] = wordNodes[x][y - i];
                tempWords[1][i] = words[x][y - i];
            }
        } else {
            if (countUp_y + countDown_y > 0) {
                int sort = 0;
                for (int i = countDown_y; i >= 0; i--) {
                    tempWordNodes[1][sort] = wordNodes[x][y + i];
                    tempWords[1][sort] = words[x][y + i];
                    sort = sort + 1;
                }
                for (int i = 1; i <= countUp_y; i++) {
                    tempWordNodes[1][sort] = wordNodes[x][y - i];
                    tempWords[1][sort] = words[x][y - i];
                    sort = sort + 1;
                }
            }
        }
        // Each row is replaced by a new copy rather than written into, so a row array a caller
        // already holds keeps its old contents.
        if(isTest){
            for (int i = 0; i < checkWordNodes_test.length; i++) {
                checkWordNodes_test[i] = Arrays.copyOf(tempWordNodes[i], 4);
                checkWords_test[i] = Arrays.copyOf(tempWords[i], 4);
            }
        }else{
            for (int i = 0; i < checkWordNodes.length; i++) {
                checkWordNodes[i] = Arrays.copyOf(tempWordNodes[i], 4);
                checkWords[i] = Arrays.copyOf(tempWords[i], 4);
            }
        }
    }

    /**
     * Per line, the count is the number of state-0 cells and the point is the first of them in
     * slot order; a line with none becomes -1 unless all four cells are state 3, and an absent
     * line (null slot 0) stays 0. A present line needs all four slots filled. Returns true when it
     * moved checkNode or ran checkAnswer, false when neither line has state-0 cells or needs
     * checking.
     */
    public static boolean nextCheckNode(Word[][] temp) {
        Word[] checkWordH = temp[0];
        Word[] checkWordV = temp[1];
        Point hPointTemp = new Point();
        Point vPointTemp = new Point();
        int hCountTemp = 0;
        int vCountTemp = 0;
        if (checkWordH[0] != null) {
            for (int i = 0; i < 4; i++) {
                if (checkWordH[i].getWordState() == 0) {
                    if (hCountTemp == 0) {
                        hPointTemp.x = checkWordH[i].getPos().x;
                        hPointTemp.y = checkWordH[i].getPos().y;
                    }
                    hCountTemp = hCountTemp + 1;
                } else {
                    if (i == 3 && hCountTemp == 0) {
                        if (checkWordH[0].getWordState() != 3 || checkWordH[1].getWordState() != 3 || checkWordH[2].getWordState() != 3 || checkWordH[3].getWordState() != 3) {
                            hCountTemp = -1;
                        }
                    }
                }
            }
        }
        if (checkWordV[0] != null) {
            for (int i = 0; i < 4; i++) {
                if (checkWordV[i].getWordState() == 0) {
                    if (vCountTemp == 0) {
                        vPointTemp.x = checkWordV[i].getPos().x;
                        vPointTemp.y = checkWordV[i].getPos().y;
                    }
                    vCountTemp = vCountTemp + 1;
                } else {
                    if (i == 3 && vCountTemp == 0) {
                        if (checkWordV[0].getWordState() != 3 || checkWordV[1].getWordState() != 3 || checkWordV[2].getWordState() != 3 || checkWordV[3].getWordState() != 3) {
                            vCountTemp = -1;
                        }
                    }
                }
            }
        }
        if (hCountTemp > 0 && vCountTemp == 0) {
            checkNode.update(hPointTemp.x, hPointTemp.y);
            return true;
        }
        if (vCountTemp > 0 && hCountTemp == 0) {
            checkNode.update(vPointTemp.x, vPointTemp.y);
            return true;
        }
        // With gaps in both lines the one with fewer gaps gets the cursor, ties going to
        // horizontal: counts 1 and 3 pick the horizontal gap, counts 3 and 1 the vertical one.
        if (hCountTemp > 0 && vCountTemp > 0) {
            if (hCountTemp <= vCountTemp) {
                checkNode.update(hPointTemp.x, hPointTemp.y);
            } else {
                checkNode.update(vPointTemp.x, vPointTemp.y);
            }
            return true;
        }
        // A full, unconfirmed line is checked even while the other line still has gaps, e.g.
        // counts 2 and -1. checkAnswer reads the lines in temp, with their nodes.
        if (hCountTemp == -1 || vCountTemp == -1) {
            // Matching by reference holds because updateCheckWords replaces rows of
            // checkWords_test but never the outer array.
            checkAnswer(temp, temp == checkWords_test ? checkWordNodes_test : checkWordNodes, hCountTemp, vCountTemp);
            return true;
        }
        return false;
    }

    /**
     * Only lines with count -1 are checked, comparing each cell's getWord with the label set on
     * it, which fillNum sets to the chosen option's word. A mismatched cell becomes state -1 and
     * the cursor moves to the first error, a horizontal error taking precedence; a fully matching
     * line is confirmed as state 3.
     */
    private static void checkAnswer(Word[][] checkWords, WordNode[][] checkWordNodes, int hCountTemp, int vCountTemp) {
        List<Point> checkErrorH = new ArrayList<>();
        List<Point> checkErrorV = new ArrayList<>();
        boolean hLineChecked = false;
        boolean vLineChecked = false;
        if (hCountTemp == -1) {
            for (int i = 0; i < checkWords[0].length; i++) {
                if (!checkWords[0][i].getWord().equals(checkWords[0][i].getLabel())) {
                    checkErrorH.add(checkWords[0][i].getPos());
                }
            }
            hLineChecked = true;
        }
        if (vCountTemp == -1) {
            for (int i = 0; i < checkWords[1].length; i++) {
                if (!checkWords[1][i].getWord().equals(checkWords[1][i].getLabel())) {
                    checkErrorV.add(checkWords[1][i].getPos());
                }
            }
            vLineChecked = true;
        }
        boolean runError_H = false;
        boolean runSuccess_H = false;
        if (hLineChecked) {
            if (checkErrorH.size() > 0) {
                for (int i = 0; i < checkErrorH.size(); i++) {
                    Point errorHPostTemp = checkErrorH.get(i);
                    wordNodes[errorHPostTemp.x][errorHPostTemp.y].setError();
                    words[errorHPostTemp.x][errorHPostTemp.y].setWordState(-1);
                }
                checkNode.update(checkErrorH.get(0).x, checkErrorH.get(0).y);
                for (int i = 0; i < 4; i++) {
                    checkWordNodes[0][i].errorAnim();
                }
                runError_H = true;
            } else {
                for (int i = 0; i < 4; i++) {
                    if(checkWords[0][i].getWordState() == 2){
                        resCount = resCount - 1;
                    }
                    checkWordNodes[0][i].confirmValid();
                    checkWords[0][i].setWordState(3);
                    // Delays step by 100 per slot: 100, 200, 300, 400.
                    checkWordNodes[0][i].confirmAnim(100 * i + 100,50);
                }
                runSuccess_H = true;
            }
        }
        boolean runSuccess_V = false;
        if (vLineChecked) {
            if (checkErrorV.size() > 0) {
                for (int i = 0; i < checkErrorV.size(); i++) {
                    Point errorHPostTemp = checkErrorV.get(i);
                    wordNodes[errorHPostTemp.x][errorHPostTemp.y].setError();
                    words[errorHPostTemp.x][errorHPostTemp.y].setWordState(-1);
                }
                if (!runError_H) {
                    checkNode.update(checkErrorV.get(0).x, checkErrorV.get(0).y);
                }
                for (int i = 0; i < 4; i++) {
                    checkWordNodes[1][i].errorAnim();
                }
            } else {
                // When both lines match, the crossing cell was already set to state 3 by the
                // horizontal pass, so it does not lower resCount twice.
                for (int i = 0; i < 4; i++) {
                    if(checkWords[1][i].getWordState() == 2){
                        resCount = resCount - 1;
                    }
                    checkWordNodes[1][i].confirmValid();
                    checkWords[1][i].setWordState(3);
                    checkWordNodes[1][i].confirmAnim(100 * i + 100,50);
                }
                runSuccess_V = true;
            }
        }
        // The lines through checkPos are rebuilt in the _test arrays and the search starts from
        // the confirmed line, horizontal first; this can re-enter checkAnswer through findNextPos
        // and nextCheckNode when another full line turns up.
        if(runSuccess_H){
            updateCheckWords(checkPos,true);
            findNextPos(checkWords_test[0]);
        }else if(runSuccess_V){
            updateCheckWords(checkPos,true);
            findNextPos(checkWords_test[1]);
        }
        // Every present node plays the confirm animation, delayed by 50 per x column from 200,
        // before the activity is told the level is passed.
        if(resCount <= 0){
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    if(wordNodes[i][j] != null){
                        wordNodes[i][j].confirmAnim(200 + 50 * i,200);
                    }
                }
            }
            gameData.gActivity.passLevel();
        }
        Log.e("TAG", "res: "+ resCount);
    }

    /**
     * Tries, in order: the current _test lines; the lines through each of temp's four cells,
     * stopping at the first that moves the cursor or runs a check; then a scan by x from 0, and
     * within each column y from 8 down, for the first state 0 or -1 cell. If all fail, checkNode
     * stays where it was; temp needs four non-null words.
     */
    public static void findNextPos(Word[] temp){
        boolean isFind = nextCheckNode(checkWords_test);
        if(!isFind){
            // temp still points at the row it was given, since updateCheckWords installs new row
            // arrays instead of overwriting that one.
            for (int i = 0; i < 4; i++) {
                updateCheckWords(temp[i].getPos(),true);
                if(nextCheckNode(checkWords_test)){
                    return;
                }
            }
            for (int i = 0; i < 9; i++) {
                for (int j = 8; j >= 0; j--) {
                    if(words[i][j]!= null){
                        if(words[i][j].getWordState() == 0 ||words[i][j].getWordState() == -1){
                            checkNode.update(i,j);
                            return;
                        }
                    }
                }
            }
        }
    }

    /**
     * Open cells are those of the lines in checkWords whose state is neither 1 nor 3. If either
     * line has exactly one open cell, both lines are filled, skipping a vertical cell already
     * filled as horizontal: 2 and 1 open fills three cells, or two when they share one. Otherwise
     * only the horizontal line is filled, or the vertical one when the horizontal has none open;
     * nextCheckNode then moves the cursor or checks the now full lines.
     */
    public static void gameTip(){
        Word[] checkWordH = checkWords[0];
        Word[] checkWordV = checkWords[1];
        List<Point> hList = new ArrayList<>();
        List<Point> vList = new ArrayList<>();
        if(checkWordH[0] != null){
            for (int i = 0; i < 4; i++) {
                if(checkWordH[i].getWordState() != 1 && checkWordH[i].getWordState() != 3){
                    hList.add(checkWordH[i].getPos());
                }
            }
        }
        if(checkWordV[0] != null){
            for (int i = 0; i < 4; i++) {
                if(checkWordV[i].getWordState() != 1 && checkWordV[i].getWordState() != 3){
                    vList.add(checkWordV[i].getPos());
                }
            }
        }
        if(hList.size() == 1 || vList.size() == 1){
            for (int i = 0; i < hList.size(); i++) {
                fillNum(hList.get(i));
            }
            for (int i = 0; i < vList.size(); i++) {
                boolean isEqual = false;
                for (int j = 0; j < hList.size(); j++) {
                    if(vList.get(i).x == hList.get(j).x &&vList.get(i).y == hList.get(j).y){
                        isEqual = true;
                        break;
                    }
                }
                if(!isEqual){
                    fillNum(vList.get(i));
                }
            }
        }else {
            boolean onlyFillH = false;
            for (int i = 0; i < hList.size(); i++) {
                onlyFillH = true;
                fillNum(hList.get(i));
            }
            if(!onlyFillH){
                for (int i = 0; i < vList.size(); i++) {
                    fillNum(vList.get(i));
                }
            }
        }
        nextCheckNode(checkWords);
    }

    /**
     * Puts the option matching this cell's word on the cell, sets state 2 and the label, and hides
     * that option.
     */
    public static void fillNum(Point temp) {
        //如果此处死节点，将节点重新放回可选按钮中
        if(words[temp.x][temp.y].getWordState() == -1 || words[temp.x][temp.y].getWordState() == 2){
            // The index removeNode returns is shown again in optionalList, so that option can be
            // picked again below.
            int oldIndex = wordNodes[temp.x][temp.y].removeNode();
            optionalList.get(oldIndex).show();
        }
        // If no shown option matches, the matching one sits on a cell whose word differs, and is
        // taken back from there.
        int newIndex = -1;
        // The first wordList entry whose word equals the cell's expected word and whose option is
        // still shown is used.
        for (int i = 0; i < wordList.size(); i++) {
            if(wordList.get(i).getWord().equals(words[temp.x][temp.y].getWord())){
                if(optionalList.get(i).isShow){
                    newIndex = i;
                    break;
                }
            }
        }
        // The flat index walks the grid, e.g. i = 23 gives x 2, y 5; a find stops the loop, and
        // that option is not shown again because it goes straight onto this cell.
        for (int i = 0; newIndex == -1 && i < 81; i++) {
            Word w = words[i / 9][i % 9];
            if (w != null && (w.getWordState() == -1 || w.getWordState() == 2) && !w.getWord().equals(w.getLabel())
                    && w.getLabel().equals(words[temp.x][temp.y].getWord())) {
                newIndex = wordNodes[i / 9][i % 9].removeNode();
                w.setWordState(0);
            }
        }
        // One of the two searches must have found newIndex; the cell then takes that option as
        // state 2 with a matching label, and the option is hidden.
        wordNodes[temp.x][temp.y].addWordNode(wordList.get(newIndex).getWord(),newIndex);
        words[temp.x][temp.y].setWordState(2);
        words[temp.x][temp.y].setLabel(wordList.get(newIndex).getWord());
        optionalList.get(newIndex).hide();
    }
}
