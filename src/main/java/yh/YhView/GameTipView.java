/*
 * Shows the tip button with a count of remaining tips, read from the hosting ChengYuActivity. When
 * no tips remain, it switches to the video icon and hides the count. Its id ties it to the tip
 * branch in YhButtonAnimListener.
 */
package yh.YhView;

import android.content.Context;
import android.graphics.Point;
import android.graphics.PointF;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.garterex.R;
import com.garterex.tools.GUtils;

import yh.basegame.ChengYuActivity;
import yh.basegame.Glb;

public class GameTipView extends FrameLayout {
    private PointF anchor = new PointF(0.5f,0.5f);

    public float width = 160f;
    public float height = 160f;


    private ImageView tipButton;
    private TextView textView;

    private ImageView imageView;

    private ChengYuActivity activity;

    public GameTipView(Context context) {
        super(context);
        // The context must be a ChengYuActivity, or this cast throws ClassCastException.
        this.activity = (ChengYuActivity) context;

        ViewGroup.LayoutParams params = new FrameLayout.LayoutParams((int)(width * Glb.scale), (int)(height*Glb.scale));
        this.setLayoutParams(params);

        this.initTipComponent();

        this.setClickable(true);
        // This id makes YhButtonAnimListener treat a release on this view as a tip request.
        this.setId(R.id.game_tipButton);
    }


    private void initTipComponent(){

        //设置消息图标
        tipButton = new ImageView(Glb.context);
        tipButton.setBackgroundResource(R.drawable.yh_tishi);

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((int)(112f*Glb.scale),(int)(143f*Glb.scale));
        tipButton.setLayoutParams(params);
        // Centres the 112x143 icon in the 160x160 view; for example, the horizontal offset is
        // (160-112)/2 = 24 design units times the scale.
        tipButton.setTranslationX(Glb.scale*(width-112)/2);
        tipButton.setTranslationY(Glb.scale*(height-143)/2);

        this.addView(tipButton);

        activity.getResources();

        textView = new TextView(Glb.context);
        textView.setText("0");
        textView.setTextSize(18);
        textView.setTextColor(getResources().getColor(R.color.yh_tipsCount, null));

//        居中显示
        Point point = GUtils.measureViewSizeInJava(textView);

        // Centres horizontally using the text's measured width, with a small adjustment.
        textView.setTranslationX((width*Glb.scale-point.x-7/Glb.scale)/2);
        textView.setTranslationY(Glb.scale*((height-50)/2-36));
        this.addView(textView);

        // Runs once at build time so the icon and count match the current tip count right away.
        update();
    }

    /**
     * A count of zero or less shows the video icon and hides the number, which matches the
     * listener playing a video when no tips are left.
     */
    public void update(){

        int num = activity.getInfo().getTipCount();
        textView.setText(String.valueOf(num));

        if (num<=0){
            tipButton.setBackgroundResource(R.drawable.yh_tishi_ad);
            textView.setVisibility(View.GONE);
        }
        else {
            tipButton.setBackgroundResource(R.drawable.yh_tishi);
            textView.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Blocks or allows taps without changing the icon.
     */
    public void updateButton(boolean clickable){
        this.setClickable(clickable);
    }
}
