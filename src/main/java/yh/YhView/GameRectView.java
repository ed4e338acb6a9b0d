/*
 * Builds the 9x9 board for a level from LoadJson.words. It computes a centre point for each cell
 * and indexes each Word by its grid position. Each cell gets one WordNode: a cell with a nonzero
 * state shows its character fixed, and a cell with state 0 gets a blank node plus an OptionalNode
 * candidate. Candidates are shuffled, and wordList is rebuilt in the same order so that an index
 * means the same character in both lists. The selection frame starts on the first blank cell, and
 * cleanWordNode resets all of this shared GameData state before the next level.
 */
package yh.YhView;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.core.content.ContextCompat;

import com.garterex.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import yh.YhGameData.GameData;
import yh.basegame.Glb;
import yh.javaPackage.LoadJson;
import yh.wordObject.Word;

public class GameRectView extends FrameLayout {
    private PointF anchor = new PointF(0.5f,0.5f);

    float width = 1035f;
    float height = 1035f;
    static final float offsetX = 70.5f*Glb.scale;
    static final float offsetY = 66.5f*Glb.scale;

    FrameLayout frameLayout = this;

    public GameRectView(Context context){
        super(context);


        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int)(width * Glb.scale), (int)(height*Glb.scale));
        this.setLayoutParams(params);
        this.setBackground(ContextCompat.getDrawable(Glb.context, R.drawable.cydb));


        this.setPadding(0,0,0,0);

        this.setClickable(true);

        // The board is built in the constructor, so LoadJson.words and a cleared GameData must be
        // ready before the view is created.
        this.initWordNode();
    }

    public void setPosition(float x,float y){
        this.setTranslationX((x-width*anchor.x)*Glb.scale);
        this.setTranslationY((y-height*anchor.y)*Glb.scale);
        this.invalidate();
    }



    public void initWordNode(){
        GameData.posArrays = new PointF[9][9];
        for(int i=0;i<9;i++){
            for (int j=0;j<9;j++){
                // Cell (4,4) is the centre (517.5, 517.5); i moves right and j moves up, so (0,0)
                // sits at (517.5-4*size, 517.5+4*size).
                PointF point = new PointF(width/2+(i-4)* GameData.size,height/2+(4-j)*GameData.size);
                GameData.posArrays[i][j] = point;
            }
        }

//        加入Word
        for (int i=0;i<LoadJson.words.length;i++){
            for(int j=0;j<4;j++){
                int needUpdateI = LoadJson.words[i][j].getPos().x;
                int needUpdateJ = LoadJson.words[i][j].getPos().y;
                GameData.words[needUpdateI][needUpdateJ] = LoadJson.words[i][j];
            }
        }
        for (int i=0;i<LoadJson.words.length;i++){
            for(int j=0;j<4;j++){
                int needUpdateI = LoadJson.words[i][j].getPos().x;
                int needUpdateJ = LoadJson.words[i][j].getPos().y;
                int wordState = LoadJson.words[i][j].getWordState();
                String label = LoadJson.words[i][j].getLabel();
                String word = LoadJson.words[i][j].getWord();


                // existArrays marks cells already built, so a shared cell gets one WordNode.
                if (GameData.existArrays[needUpdateI][needUpdateJ]==0){
                    WordNode tempView = new WordNode(Glb.context);
                    tempView.setSize();
                    tempView.setPosition(GameData.posArrays[needUpdateI][needUpdateJ].x, GameData.posArrays[needUpdateI][needUpdateJ].y);
                    this.addNode(tempView);
                    // A cell with a nonzero state gets its label with id -1, which makes the node
                    // unclickable.
                    if(wordState!=0) {
//                        填上正确的word
                        tempView.addWordNode(label,-1);
                    }
                    else{
                        // The id 10*i+j is decoded by YhNodeListener; resCount counts the blank
                        // cells.
                        tempView.setId(10*needUpdateI+needUpdateJ);
                        ++GameData.resCount;
//                        生成可选的候选字word
                        OptionalNode optionalNode = new OptionalNode(Glb.context);
                        optionalNode.setSize();
                        optionalNode.addWordNode(word);
                        // At creation a candidate's id equals its index, so it also matches its
                        // Word's index in wordList.
                        optionalNode.setId(GameData.optionalList.size());
                        GameData.optionalList.add(optionalNode);
                        Word tempWord = LoadJson.words[i][j];
                        GameData.wordList.add(tempWord);
                    }
                    GameData.wordNodes[needUpdateI][needUpdateJ] =tempView;
                }
                GameData.existArrays[needUpdateI][needUpdateJ] = 1;
            }
        }
        // After the shuffle, each candidate's old id finds its Word; for example, a candidate
        // created with id 3 that lands at index 0 gets id 0, and wordList[0] becomes the old
        // wordList[3].
        List<Word> copyWordList = new ArrayList<>(GameData.wordList);
        Collections.shuffle(GameData.optionalList);
        GameData.wordList.clear();
        int len1 = GameData.optionalList.size();
        for(int i=0;i<len1;i++){
            int id = GameData.optionalList.get(i).getId();
            GameData.optionalList.get(i).setId(i);
            GameData.wordList.add(copyWordList.get(id));
        }



        // Scans i first, then j, and puts the frame on the first blank cell found; if the board
        // has no blank cell, no CheckNode is created or added.
        for (int i=0;i<9;i++){
            boolean done = false;
            for (int j=0;j<9;j++){
                if (GameData.words[i][j]!=null) {
                    if (GameData.words[i][j].getWordState() == 0) {
                        GameData.checkNode = new CheckNode(Glb.context);
                        GameData.checkNode.update(i,j);
                        this.addNode(GameData.checkNode);
                        done = true;
                        break;
                    }
                }
            }
            if (done==true){
                break;
            }
        }

    }

    /**
     * Clears everything initWordNode filled; existArrays must be zero again or no cell would get a
     * node.
     */
    public void cleanWordNode(){

        GameData.resCount = 0;
        this.removeAllViews();
        GameData.optionalList.clear();
        GameData.wordList.clear();
        for(int i=0;i<9;i++){
            for(int j=0;j<9;j++){
                GameData.existArrays[i][j] = 0;
                GameData.wordNodes[i][j] = null;
                GameData.words[i][j] = null;
            }
        }

    }


    public void addNode(IGameComponent component){
        // Index 0 puts each new child at the bottom of the drawing order, so later nodes are drawn
        // behind earlier ones.
        this.addView(component.getView(),0);
    }
}
