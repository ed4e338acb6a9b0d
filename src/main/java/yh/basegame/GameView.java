/*
 * Lays out the in-level play area as one FrameLayout: a centred level title, the word grid, the
 * bottom answer area, a back button and a tip widget, all placed by hand in device pixels scaled
 * by Glb.scale. The constructor builds these once. GameViewUpdate reloads the level data and
 * rebuilds the grid and bottom nodes whenever a level is opened.
 */
package yh.basegame;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.garterex.R;
import com.garterex.tools.GUtils;

import org.json.JSONException;

import yh.YhView.GameBottomView;
import yh.YhView.GameRectView;
import yh.YhView.GameTipView;
import yh.javaPackage.LoadJson;

public class GameView extends FrameLayout {

    private GameRectView gameRectView;
    private GameBottomView gameBottomView;
    private TextView title;
    private GameTipView gameTipView;

    private ChengYuActivity activity;

    private final float width;
    private final float height;


    public GameView(Context context) {
        super(context);
        activity = (ChengYuActivity)context;

        width = Glb.DevWidth;
        // This works out to Glb.DevHeight, since width equals Glb.DevWidth. For example, 1080 ×
        // 1920 gives a height of 1920.
        height = Glb.DevHeight*width/Glb.DevWidth;

        this.setLayoutParams(new LayoutParams((int)width,(int)height));
        this.setTranslationY(activity.getResources().getDimension(R.dimen.dp30));
        initGameComponent();

        LogUtils.log("GameView thread id:"+Thread.currentThread().getId());
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    void initGameComponent()
    {
        title = new TextView(Glb.context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(16);
        title.setTypeface(Typeface.create(Typeface.SANS_SERIF,Typeface.BOLD));
        String levelString = "第"+activity.getInfo().getCurLevel()+"关";
        title.setText(levelString);
        title.setTranslationY(40*Glb.scale);

        Point point = GUtils.measureViewSizeInJava(title);

        // Centres the title: for scale 1, width 1080 and a text 200 px wide, it is shifted 440 px.
        title.setTranslationX((Glb.scale*width-point.x)/2);
        this.addView(title);

        //初始化游戏矩形词语区域
        gameRectView = new GameRectView(Glb.context);
        // height/2 − height/6 is height/3; for example, 640 on a 1920-high screen.
        gameRectView.setPosition(width/2,((height/2)-(height/6)));
        this.addView(gameRectView);

        //初始化游戏底部试探区域
        gameBottomView = new GameBottomView(Glb.context);
        // Five sixths of the height; for example, 1600 on a 1920-high screen.
        gameBottomView.setPosition(width/2,(height/2)+(height/3));
        this.addView(gameBottomView);

        ImageButton btn = new ImageButton(Glb.context);
        btn.setBackgroundResource(R.drawable.dd_btn_back_light);
        btn.setLayoutParams(new ViewGroup.LayoutParams((int)(Glb.scale*99),(int)(Glb.scale*81)));
        // GameControl's constructor looks the button up by this id to attach its listener.
        btn.setId(R.id.game_backButton);
        Glb.setPosition(btn,99,81,64,66);
        this.addView(btn);

        //添加Tip
        gameTipView = new GameTipView(activity);
        this.addView(gameTipView);
        // Placed 60 px past the point where it would sit flush with the right edge, at 65% of the
        // height.
        Glb.setPosition(gameTipView,gameTipView.width,gameTipView.height,width-gameTipView.width+60,height*0.65f);

    }

    public void GameViewUpdate()
    {
        int curLevel = activity.getInfo().getCurLevel();
        int pos = curLevel-1;

        try {
            // Level data is indexed from zero. A JSONException is only printed, and the views
            // below are rebuilt anyway.
            LoadJson.loadData(pos);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String s = "第"+curLevel+"关";
        title.setText(s);

        Point point = GUtils.measureViewSizeInJava(title);
        title.setTranslationX((Glb.scale*width-point.x)/2);

        gameRectView.cleanWordNode();
        gameRectView.initWordNode();

        gameBottomView.cleanNode();
        gameBottomView.initWordNode();
    }

    public void updateTipView()
    {
        gameTipView.update();
    }

    public void updateTipButton(boolean click)
    {
        gameTipView.updateButton(click);
    }

    public ChengYuActivity getCyActivity() {
        return activity;
    }
}
