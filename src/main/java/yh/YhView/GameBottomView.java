/*
 * Lays out the candidate characters in a grid panel below the board. Positioning the panel also
 * fills it: setPosition calls initWordNode, which picks rows, columns, padding and scale from the
 * candidate count and adds every OptionalNode from GameData.optionalList. All sizes are design
 * units multiplied by Glb.scale.
 */
package yh.YhView;

import android.content.Context;
import android.graphics.PointF;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;

import androidx.core.content.ContextCompat;

import com.garterex.R;

import java.util.ArrayList;
import java.util.List;

import yh.YhGameData.GameData;
import yh.basegame.Glb;

public class GameBottomView extends GridLayout {
    private PointF anchor = new PointF(0.5f,0.5f);

    /**
     * Panel size in design units; setPosition uses it with the anchor to centre the panel.
     */
    float width = 1035f;
    float height = 526f;
    float scale = 1f;

    float left;
    float top;
    int paddingL;
    int paddingT;

    public GameBottomView(Context context){
        super(context);


        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int)(width * Glb.scale), (int)(height*Glb.scale));
        this.setLayoutParams(params);
        this.setBackground(ContextCompat.getDrawable(Glb.context, R.drawable.cydb));


        this.setPadding(0,0,0,0);

        this.setClickable(true);
    }

    public void setPosition(float x,float y){
        // With a 0.5 anchor, x=540 gives translationX=(540-517.5)*scale, so the panel's centre
        // lands at x.
        this.setTranslationX((x-width*anchor.x)*Glb.scale);
        this.setTranslationY((y-height*anchor.y)*Glb.scale);
        this.invalidate();
        // Laying out the candidates here means the panel must be positioned after optionalList has
        // been filled.
        this.initWordNode();
    }






    public void initWordNode(){

        this.fitGroup();
        int len = GameData.optionalList.size();
        // Iterates over a snapshot of the list rather than over GameData.optionalList itself.
        List<OptionalNode>copyNodeList = new ArrayList<>(GameData.optionalList);
        for(int i=0;i<len;++i){
            OptionalNode optionalNode = copyNodeList.get(i);
            GridLayout.LayoutParams gridParams = new GridLayout.LayoutParams();
            // Each cell's spacing comes from the margins that fitGroup set, so fitGroup must run
            // first.
            gridParams.topMargin = (int)(paddingT*Glb.scale);
            gridParams.leftMargin=(int)(paddingL*Glb.scale);
            optionalNode.setLayoutParams(gridParams);
            // The shrink factor from fitGroup applies to each node's drawing only; layout still
            // uses the unscaled size.
            optionalNode.setScaleX(scale);
            optionalNode.setScaleY(scale);
            this.addNode(optionalNode);
        }
    }



    /**
     * Up to 24 candidates use a 4x8 grid with more top spacing; 25 to 32 use 4x8 packed tighter;
     * more than 32 use 5x10 at 0.8 scale with negative margins, so 30 candidates take the second
     * branch.
     */
    private void fitGroup(){
        int wordCount = GameData.optionalList.size();
        if (wordCount<=24){
            scale = 1f;
            left = 20f;
            top = 30f;
            paddingL = 20;
            paddingT = 40;
            this.setRowCount(4);
            this.setColumnCount(8);
            this.setPadding((int)(left*Glb.scale),(int)(top*Glb.scale),0,0);
        }
        else if (wordCount<=32){
            scale = 1f;
            left = 20f;
            top = 10f;
            paddingL = 20;
            paddingT = 20;
            this.setRowCount(4);
            this.setColumnCount(8);
            this.setPadding((int)(left*Glb.scale),(int)(top*Glb.scale),0,0);
        }
        else {
            scale = 0.8f;
            left = 35f;
            top = 38f;
            paddingL = -5;
            paddingT = -10;
            this.setRowCount(5);
            this.setColumnCount(10);
            this.setPadding((int)(left*Glb.scale),(int)(top*Glb.scale),0,0);
        }
    }

    /**
     * Detaches the candidate views so they can be added again for a new level.
     */
    public void cleanNode(){
        this.removeAllViews();
    }


    void addNode(IGameComponent component){
        this.addView(component.getView());

    }

}
