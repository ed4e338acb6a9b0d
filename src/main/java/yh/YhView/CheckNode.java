/*
 * Draws the frame that marks the selected board cell; update moves the frame and also writes the
 * selected cell into the shared GameData state.
 */
package yh.YhView;

import android.content.Context;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;

import com.garterex.R;

import yh.YhGameData.GameData;
import yh.basegame.Glb;

public class CheckNode extends View implements IGameComponent{
    @Override
    public View getView() {
        return getRootView();
    }

    private PointF anchor = new PointF(0.5f,0.5f);

    private boolean isShow;
    /**
     * Four design units wider than a cell, so the frame surrounds the cell it marks.
     */
    private float width = GameData.size+4;



    public CheckNode(Context context){
        super(context);

        setBackgroundResource(R.drawable.yh_choosekuang);


        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(width * Glb.scale), (int)(width*Glb.scale));

        this.setLayoutParams(params);
    }



    public void setPosition(float x,float y){
        // The anchor is at 0.5, so (x, y) is the frame's centre, converted to pixels by Glb.scale.
        this.setTranslationX((x-width*anchor.x)*Glb.scale);
        this.setTranslationY((y-width*anchor.y)*Glb.scale);
        this.invalidate();
    }

    /**
     * Records the cell in GameData.checkPos before refreshing the check words, so updateCheckWords
     * sees the new position.
     */
    public void update(int i,int j){
        GameData.checkPos.x = i;
        GameData.checkPos.y = j;
        this.setPosition(GameData.posArrays[i][j].x,GameData.posArrays[i][j].y);
        GameData.updateCheckWords(GameData.checkPos,false);
    }

}
