/*
 * Draws one selectable candidate character in the bottom panel. A tap sends its id, the
 * candidate's index in GameData.optionalList and wordList, to YhOptionalListener, which places the
 * character on the board. show and hide animate the node and toggle whether it can be tapped, and
 * the final visibility is set when each animation ends.
 */
package yh.YhView;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.R;

import yh.YhGameData.GameData;
import yh.YhNodeListenerPackage.YhOptionalListener;
import yh.basegame.Glb;

public class OptionalNode extends FrameLayout implements IGameComponent{
    @Override
    public View getView() {
        // Before the node is attached, getRootView returns this node itself, and that is what the
        // containers add.
        return getRootView();
    }

    private float x = 0;
    private float y = 0;
    private final PointF anchor = new PointF(0.5f,0.5f);

    public boolean isShow = true;

    /**
     * The base image stays at child index 0; addWordNode puts the tile at 1 and the text at 2.
     */
    private final ImageView imageView = new ImageView(Glb.context);


    private float width = GameData.size;
    private float height = GameData.size;

    public OptionalNode(Context context) {
        super(context);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(width * Glb.scale), (int)(height*Glb.scale));



        imageView.setLayoutParams(params);

        this.setClickable(true);
        // A tap passes this view's id, which GameRectView sets to the candidate's list index, to
        // fillInNum.
        this.setOnClickListener(new YhOptionalListener());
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

    /**
     * Resizes to GameData.w by editing the image's own params object, then sets that same object
     * on this node, so both change together.
     */
    public void setSize(){
        width = GameData.w;
        height = GameData.w;
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int)(width*Glb.scale);
        params.height =(int)(height*Glb.scale);
        this.setLayoutParams(params);

        this.invalidate();

    }


    public void addWordNode(String word){


        ImageView wordNode = new ImageView(Glb.context);
        wordNode.setImageResource(R.drawable.yh_wordnode_white);

        // The same params object is reused for the tile and the text, so all layers share the
        // node's size.
        ViewGroup.LayoutParams params = imageView.getLayoutParams();
        params.width = (int)(width*Glb.scale);
        params.height =(int)(height*Glb.scale);
        wordNode.setLayoutParams(params);


        TextView text = new TextView(Glb.context);
        text.setText(word);
        text.setLayoutParams(params);
        text.setGravity(Gravity.CENTER);
        text.setTypeface(Glb.getMsYaHeiTypeface(), Typeface.BOLD);
        text.setTextColor(Color.BLACK);
        text.setTextSize(26);
        //居中显示
        text.setTranslationX((GameData.w-GameData.size)/2-(GameData.w-GameData.size)/6);
        text.setTranslationY((GameData.w-GameData.size)/2);


        this.addView(wordNode,1);
        this.addView(text,2);
    }


    /**
     * Tapping is allowed again at once; the node grows from 0 to full size over 200 ms, with a
     * slight overshoot.
     */
    public void show(){
        this.setClickable(true);
        this.clearAnimation();
        ScaleAnimation showAnim=new ScaleAnimation(0, 1, 0, 1,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        showAnim.setDuration(200);

        showAnim.setInterpolator(new OvershootInterpolator());
        //开始动画、
        this.startAnimation(showAnim);
        isShow = true;
    }
    /**
     * Tapping is blocked before the shrink starts, so a node that is half hidden cannot be placed
     * again.
     */
    public void hide(){
        this.setClickable(false);
        this.clearAnimation();
        ScaleAnimation hideAnim=new ScaleAnimation(1, 0.1f, 1, 0.1f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f,
                ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        hideAnim.setDuration(200);

        //开始动画、
        this.startAnimation(hideAnim);
        isShow = false;
    }

    @Override
    protected void onAnimationEnd() {
        super.onAnimationEnd();
        if (isShow){
            this.setVisibility(View.VISIBLE);
        }
        else {
            this.setVisibility(View.INVISIBLE);
        }

    }
}
