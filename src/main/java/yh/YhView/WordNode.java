/*
 * Draws one board cell: a base tile, plus an optional tile and character layer added by
 * addWordNode. The int field id stores which candidate fills the cell, or -1 for a fixed
 * character, and removeNode hands it back so the candidate can be shown again. Taps go to
 * YhNodeListener, which decodes the cell from the view id that GameRectView assigns. The remaining
 * methods mark a character valid or wrong and play short scale, shake or move animations.
 */
package yh.YhView;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.R;
import com.steven.androidsequenceanimations.library.base.EasyAnimation;

import yh.YhGameData.GameData;
import yh.YhNodeListenerPackage.YhNodeListener;
import yh.basegame.Glb;
import yh.basegame.LogUtils;

public class WordNode extends FrameLayout implements IGameComponent{


    private float x = 0;
    private float y = 0;

    private PointF anchor = new PointF(0.5f,0.5f);

    private ImageView imageView = new ImageView(Glb.context);
    private ImageView wordNode;
    

    private TextView word;
    private float width = GameData.size;
    private float height = GameData.size;

    /**
     * This field is separate from the View id: it holds the index of the placed candidate, or -1
     * for a fixed character.
     */
    private int id;


    public WordNode(Context context) {
        super(context);
        //给这个view设置背景

        imageView.setBackgroundResource(R.drawable.yh_worddi);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(width * Glb.scale), (int)(height*Glb.scale));
        imageView.setLayoutParams(params);

        this.setClickable(true);
        // YhNodeListener reads the View id, which is set only for blank cells, so it can find this
        // cell's row and column.
        this.setOnClickListener(new YhNodeListener());
        this.setLayoutParams(params);
        this.addView(imageView,0);
    }

    public void setPosition(float x,float y){
        this.x =x;
        this.y = y;
        this.setTranslationX((x-width*anchor.x)*Glb.scale);
        this.setTranslationY((y-height*anchor.y)*Glb.scale);
        this.invalidate();

    }

    public void setSize(){
        width = GameData.w;
        height = GameData.w;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int)(width*Glb.scale);
        params.height =(int)(height*Glb.scale);
        this.setLayoutParams(params);

        this.invalidate();

    }

    /**
     * With id -1 the character is fixed: a yellow tile that cannot be tapped. Any other id is a
     * player's choice and gets a white tile.
     */
    public void addWordNode(String wordStr,int id){
        this.id = id;
        wordNode = new ImageView(Glb.context);
        wordNode.setImageResource(R.drawable.yh_wordnode_yellow);

        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int)(width*Glb.scale);
        params.height =(int)(height*Glb.scale);
        wordNode.setLayoutParams(params);


        word = new TextView(Glb.context);
        word.setText(wordStr);
        word.setLayoutParams(params);
        word.setGravity(Gravity.CENTER);
        word.setTypeface(Glb.getMsYaHeiTypeface(), Typeface.BOLD);
        word.setTextColor(Color.BLACK);
        word.setTextSize(26);
        //居中显示
        word.setTranslationX((GameData.w-GameData.size)/2-(GameData.w-GameData.size)/6);
        word.setTranslationY((GameData.w-GameData.size)/2);


        this.addView(wordNode,1);
        this.addView(word,2);

        if (id==-1){
            this.setClickable(false);
        }
        else {
            wordNode.setImageResource(R.drawable.yh_wordnode_white);
        }
    }

    /**
     * Removes only the two layers that addWordNode added, keeping the base tile, and returns the
     * stored candidate index for the caller to show again.
     */
    public int removeNode(){
        this.removeView(wordNode);
        this.removeView(word);
        return id;
    }

    /**
     * Needs addWordNode to have run first, since it uses the text view created there.
     */
    public void setError(){
        this.word.setTextColor(Color.RED);
    }

    /**
     * Locks the cell: white text on a green tile, no longer clickable.
     */
    public void confirmValid(){
        this.word.setTextColor(Color.WHITE);
        wordNode.setImageResource(R.drawable.yh_wordnode_green);
        this.setClickable(false);
    }

    /**
     * After waiting delay ms, the cell scales to 1.2 and then back to 1.0, each step lasting
     * duration ms; staggered delays let several cells pulse one after another.
     */
    public void confirmAnim(long delay,long duration){
        EasyAnimation.with(
                EasyAnimation.sequence(
                        EasyAnimation.delayTime(delay),
                        EasyAnimation.scaleTo(duration,1.2f),
                        EasyAnimation.scaleTo(duration,1.0f)
                        )

        ).playOn(this);
    }

    /**
     * Shakes the cell 10 px right and left twice, 50 ms per step, with no net movement.
     */
    public void errorAnim(){
        EasyAnimation.with(
                EasyAnimation.sequence(
                        EasyAnimation.moveBy(50,10,0),
                        EasyAnimation.moveBy(50,-10,0),
                        EasyAnimation.moveBy(50,10,0),
                        EasyAnimation.moveBy(50,-10,0),
                        EasyAnimation.moveBy(50,0,0)
                )

        ).playOn(this);
    }

    @Override
    public View getView() {
        return getRootView();
    }


    /**
     * Moves in a straight line from the stored position over 5000 ms; the start point is copied
     * first because each frame's setPosition overwrites x and y. For example, from (0,0) to
     * (100,50), a rate of 0.5 gives (50,25).
     */
    public void animationTo(float newX,float newY){
        PointF delta = new PointF(newX-this.x,newY-this.y);
        float tempX = this.x;
        float tempY = this.y;
        ValueAnimator animator = ValueAnimator.ofFloat(0.0f,1f);
        animator.setDuration(5000);
        animator.addUpdateListener((animation)->{
            float rate = (float)animation.getAnimatedValue();
            LogUtils.log("rate:"+String.valueOf(rate));
            this.setPosition(tempX+delta.x*rate,tempY+delta.y*rate);
        });
        animator.start();
    }
}
