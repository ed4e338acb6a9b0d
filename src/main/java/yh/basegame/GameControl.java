/*
 * Drives a level-based word game's screens and its power counter, using views the activity
 * supplies. It switches between the home page and the game root, and stacks popups (pass result,
 * word list, word detail, red packet, add-power) as inflated views added to the home or pass page.
 * GameData.indexName names the top layer: each toast method sets its own name and each close
 * method puts back the name of the layer beneath. Power grows by one point per ten-minute
 * interval: updatePower settles time spent away, and a one-second Timer runs the live countdown
 * and refreshes the labels.
 */
package yh.basegame;

import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.OvershootInterpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.anythink.nativead.api.ATNativeAdView;
import com.business.Analyse;
import com.cy.game.CyInfo;
import com.garterex.AppUtil;
import com.garterex.R;
import com.garterex.ads.SmallNativeAdUtil;
import com.garterex.ads.VideoAdUtil;
import com.garterex.tools.MyLog;
import com.garterex.tools.MyTimeUtils;

import java.util.Timer;
import java.util.TimerTask;

import yh.YhGameData.GameData;
import yh.YhNodeListenerPackage.YhButtonAnimListener;
import yh.javaPackage.LoadJson;

public class GameControl {
    boolean red = false;
    boolean openRed = false;
    Timer timer = null;
    TimerTask task = null;
    /**
     * Ten minutes in milliseconds (600000), the time needed to regain one point of power.
     */
    public static final long timeInterval = 10 * 60 * 1000;
    /**
     * The home labels are looked up once, in initHomePage; the pass labels are replaced each time
     * a new pass page is inflated, and stay null until the first one.
     */
    TextView powerCount_home, powerTime_home, powerCount_pass, powerTime_pass;

    YhButtonAnimListener yhListener;
    GameView gamePage;
    FrameLayout mainPage;
    FrameLayout passPage;
    FrameLayout gameRoot;
    View content;
    View explain;
    View addPower;
    public ChengYuActivity gActivity;

    GameControl gameControl;
    /**
     * The indexName that was current when the add-power popup opened; closeAddPower uses it to
     * choose the parent to remove the popup from.
     */
    String lastName;
    public GameControl(GameView game,FrameLayout page,FrameLayout root,ChengYuActivity gAct)
    {
        this.gamePage = game;
        this.mainPage = page;
        this.gameRoot = root;
        this.gActivity = gAct;

        // Kept as a field so the lambdas below can call back into this instance.
        gameControl = this;

        View btnBack = gamePage.findViewById(R.id.game_backButton);
        View btnTip = gamePage.findViewById(R.id.game_tipButton);
        View btnStart = mainPage.findViewById(R.id.home_buttonStart);
        View btnAddPower = mainPage.findViewById(R.id.home_addPowerButton);

        // passPage is still null here because the pass page is only inflated later in
        // toastPassPage, so the listener receives null for it.
        yhListener = new YhButtonAnimListener(game,page,passPage,gameControl);

        btnBack.setOnTouchListener(yhListener);
        btnTip.setOnTouchListener(yhListener);
        btnStart.setOnTouchListener(yhListener);
        btnAddPower.setClickable(true);
        btnAddPower.setOnTouchListener(yhListener);

    }

    public void openGamePage()
    {
        gameRoot.setVisibility(View.VISIBLE);
        mainPage.setVisibility(View.GONE);

        // Rebuilds the level's words each time the game page opens, so the board always matches
        // the current level.
        gamePage.GameViewUpdate();

        GameData.indexName = "game";

    }

    public void openMainPage()
    {
        gameRoot.setVisibility(View.GONE);
        mainPage.setVisibility(View.VISIBLE);
        initHomePage();

        GameData.indexName = "home";
    }

    public void initHomePage()
    {
        TextView levelText_0 = mainPage.findViewById(R.id.levelText_0);
        TextView levelText_1 = mainPage.findViewById(R.id.levelText_1);
        TextView levelText_2 = mainPage.findViewById(R.id.levelText_2);
        TextView levelText_3 = mainPage.findViewById(R.id.levelText_3);

        int level = this.gActivity.getInfo().getCurLevel();

        // Splits the level into four single digits, one per label. For example, level 42 gives
        // a=0, b=0, c=4, d=2, shown as 0 0 4 2.
        int a = level/1000;
        int b = level/100 % 10;
        int c = level/10 % 10;
        int d = level % 10;

        levelText_0.setText(String.valueOf(a));
        levelText_1.setText(String.valueOf(b));
        levelText_2.setText(String.valueOf(c));
        levelText_3.setText(String.valueOf(d));

        TextView coinText =  mainPage.findViewById(R.id.home_coinText);
        // Runs only on the first call: it binds the power labels and settles offline power once.
        // Later visits only refresh the texts.
        if(powerCount_home==null)
        {
            powerCount_home =  mainPage.findViewById(R.id.home_power_countText);
            powerTime_home =  mainPage.findViewById(R.id.home_power_timeText);
            this.updatePower();
        }

        coinText.setText(String.valueOf(AppUtil.INSTANCE.getCoin()));
        powerCount_home.setText(String.valueOf(this.gActivity.getInfo().getPower()));

    }

    public void closePassPage()
    {
        if(passPage!=null)
            passPage.setVisibility(View.GONE);
        GameData.indexName = "game";
    }

    public void toastPassPage()
    {
        // A new pass page is inflated on every call, in place of the last one. It is attached only
        // while the game root is visible.
        GameData.indexName = "pass";

        LayoutInflater inflater = LayoutInflater.from(Glb.context);
        gameRoot.removeView(passPage);
        // Inflated with attachToRoot false and added by hand, and only while the game root is
        // showing.
        passPage = (FrameLayout)inflater.inflate(R.layout.yh_pass_page,gameRoot,false);
        if(gameRoot.getVisibility()==View.VISIBLE)
            gameRoot.addView(passPage);

        SmallNativeAdUtil.showNativeAd(gActivity, (ATNativeAdView) passPage.findViewById(R.id.nativeView));

        View node = passPage.findViewById(R.id.passNode);
        passPage.setVisibility(View.VISIBLE);

        passPage.clearAnimation();
        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(150);
        node.startAnimation(animation);

        View btnNext = passPage.findViewById(R.id.passButtonNext);
        View btnCheck = passPage.findViewById(R.id.passButtonCheck);
        View btnBack = passPage.findViewById(R.id.pass_backButton);
        View btnAddPower = passPage.findViewById(R.id.pass_addPowerButton);

        btnNext.setOnTouchListener(yhListener);
        btnCheck.setOnTouchListener(yhListener);
        btnBack.setOnTouchListener(yhListener);
        btnAddPower.setClickable(true);
        btnAddPower.setOnTouchListener(yhListener);

        powerCount_pass = passPage.findViewById(R.id.pass_powerCount);
        powerTime_pass = passPage.findViewById(R.id.pass_powerTime);
        powerCount_pass.setText(String.valueOf(this.gActivity.getInfo().getPower()));

        TextView text_coin = passPage.findViewById(R.id.pass_curCoinText);
        text_coin.setText("获得18金币");

        TextView resLevel = passPage.findViewById(R.id.pass_resLevel);
        ProgressBar progressBar = passPage.findViewById(R.id.pass_ProgressBar);

        // curLevel is one less than getCurLevel(); the same value is passed to extraAward when the
        // red packet is opened.
        int curLevel = this.gActivity.getInfo().getCurLevel()-1;
        // Both flags are reset for each new pass page. updateRed reads them to choose between the
        // progress bar, the shaking packet icon and the opened icon.
        red = false;
        openRed = false;

        // Red packets unlock at levels 5, 10 and 30, then every 50. Each bracket maps its span to
        // 0–100 on the bar. For example, curLevel 3 shows 2 left with progress 60; curLevel 20
        // shows 10 left with progress 50.
        if(curLevel<=5)
        {
            resLevel.setText(String.format("还有%d关解锁红包",5-curLevel));
            progressBar.setProgress(20*curLevel);
            if(curLevel==5)
                red = true;
        }
        else if(curLevel<=10)
        {
            resLevel.setText(String.format("还有%d关解锁红包",10-curLevel));
            progressBar.setProgress(20*(curLevel-5));
            if(curLevel==10)
                red = true;
        }
        else if(curLevel<=30)
        {
            resLevel.setText(String.format("还有%d关解锁红包",30-curLevel));
            progressBar.setProgress(5*(curLevel-10));
            if(curLevel==30)
                red = true;
        }
        else
        {
            // every 50 levels form a group; the last level of a group unlocks the red packet
            int groupPre = (curLevel-1)/50;
            // For example, curLevel 31 gives group 1, 19 left and progress 5; curLevel 51 gives
            // group 2, 49 left and progress 2; curLevel 100 gives group 2 and sets red.
            int group = groupPre+1;
            if(group==1)
            {
                resLevel.setText(String.format("还有%d关解锁红包",50*group-curLevel));
                progressBar.setProgress(5*(curLevel-30));
            }
            else
            {
                resLevel.setText(String.format("还有%d关解锁红包",50*group-curLevel));
                progressBar.setProgress(2*(curLevel-50*(group-1)));
            }
            if(curLevel==50*group)
                red = true;
        }

        if(red)
        {
            // The Handler is bound to the calling thread's looper, so toastRed runs there 500 ms
            // later, on top of the pass page built here.
            new Handler().postDelayed(
                    ()->{
                        toastRed();
                    },500
            );
        }

        // Runs now, so the bar or the shaking icon is correct even before the red popup shows.
        updateRed();

    }

    public void closeExplainPage()
    {
        passPage.removeView(explain);
        GameData.indexName = "pass";
    }

    public void toastExplainPage()
    {
        GameData.indexName = "expain";
        LayoutInflater inflater = LayoutInflater.from(Glb.context);
        explain = inflater.inflate(R.layout.yh_chengyu_expains,passPage,false);
        passPage.addView(explain);

        View gridLayout = explain.findViewById(R.id.chengyu_item_parent);
        View layout = explain.findViewById(R.id.expainConstraintLayout);

        explain.findViewById(R.id.expains_okButton).setOnTouchListener(yhListener);

        // One grid cell is built per question of the current level, each with a 30-unit margin
        // scaled by Glb.scale.
        for(int i=0;i<LoadJson.questionList.size();i++)
        {
            View item = LayoutInflater.from(Glb.context).inflate(R.layout.yh_chengyu_expain_item,(ViewGroup) gridLayout, false);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams();
            params.topMargin =(int)(Glb.scale*30);
            params.leftMargin = (int)(Glb.scale*30);
            item.setLayoutParams(params);
            item.setClickable(true);
            TextView word = item.findViewById(R.id.chengyuText);
            word.setText(LoadJson.questionList.get(i).getWord());

            ((ViewGroup) gridLayout).addView(item);
            // The view id is set to the list index, so the shared click lambda can look up the
            // word with v.getId().
            item.setId(i);
            item.setOnClickListener(v->{
                String str = LoadJson.questionList.get(v.getId()).getWord();
                toastChengYuContent(str);
            });
        }

        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(150);
        layout.startAnimation(animation);

    }

    public void closeChengYuContent()
    {
        passPage.removeView(content);
        GameData.indexName = "expain";
    }

    public void toastChengYuContent(String str)
    {
        GameData.indexName = "content";

        LayoutInflater inflater = LayoutInflater.from(Glb.context);
        content = inflater.inflate(R.layout.yh_chengyu_content,passPage,false);
        passPage.addView(content);

        View layout = content.findViewById(R.id.chengyuContentConstraintlayout);

        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(150);
        layout.startAnimation(animation);

        View btn_ok = content.findViewById(R.id.chengYu_okButton);
        btn_ok.setOnTouchListener(yhListener);

        TextView titleWord = content.findViewById(R.id.chengYu_title_han);
        TextView titlePinYin = content.findViewById(R.id.chengYu_title_pin);
        TextView text = content.findViewById(R.id.chengyu_expainText);
        TextView textSource = content.findViewById(R.id.chengyu_srouceText);
        // When the word has no entry in the map, the four text views keep their layout defaults.
        LoadJson.ChengYu cy = LoadJson.hashMap.get(str);

        if(cy!=null)
        {
            titleWord.setText(str);
            titlePinYin.setText(cy.getPinyin());
            text.setText(cy.getExplain());
            textSource.setText(cy.getSource());
        }

    }

    View redContent;
    public void toastRed()
    {
        GameData.indexName = "red";

        LayoutInflater inflater = LayoutInflater.from(Glb.context);
        redContent = inflater.inflate(R.layout.yh_chengyu_red,passPage,false);
        passPage.addView(redContent);

        View layout = redContent.findViewById(R.id.redConstraintLayout);

        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(150);
        layout.startAnimation(animation);

        View btn_open = redContent.findViewById(R.id.red_Button_open);
        View btn_close = redContent.findViewById(R.id.red_Button_close);

        btn_open.setOnClickListener(v->{

            // A successful video grants the extra award and marks the packet opened. On failure
            // only a toast is shown, and the popup stays open.
            VideoAdUtil.playVideoInJava(gActivity, success -> {
                if(success)
                {
                    Analyse.report("v_cy_passlevel");
                    //点击开启红包的时候
                    gActivity.extraAward(gActivity.getInfo().getCurLevel()-1);
                    openRed=true;
                    gameControl.closeRed();
                }
                else
                {
                    AppUtil.toast("视频没有准备好!");
                }
            });

        });

        // Closing without watching leaves red set, so updateRed keeps the shaking icon, and a
        // click on it reopens this popup.
        btn_close.setOnClickListener(v->{
            gameControl.closeRed();
        });
    }

    public void closeRed()
    {
        passPage.removeView(redContent);
        GameData.indexName = "pass";
        updateRed();
    }

    private void updateRed()
    {
        View progress_red = passPage.findViewById(R.id.pass_red_progress);
        ImageView red_image = passPage.findViewById(R.id.pass_red);
        TextView resLevel = passPage.findViewById(R.id.pass_resLevel);
        ProgressBar progressBar = passPage.findViewById(R.id.pass_ProgressBar);

        // For an unlocked packet, the progress views are hidden and the icon is shown. Unopened,
        // the icon shakes 10 px left and back without end and can be clicked; once opened, it
        // shows the open image and does nothing.
        if(red)
        {
            progress_red.setVisibility(View.GONE);
            resLevel.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            red_image.setVisibility(View.VISIBLE);

            TranslateAnimation animation = new TranslateAnimation(
                    0,-10,0,0
            );
            animation.setInterpolator(new OvershootInterpolator());
            animation.setDuration(150);
            animation.setRepeatCount(Animation.INFINITE);
            animation.setRepeatMode(Animation.REVERSE);

            if(openRed)
            {
                red_image.setClickable(false);
                red_image.setImageResource(R.drawable.yh_pass_red_open);
                red_image.clearAnimation();
            }
            else
            {
                red_image.setClickable(true);
                red_image.setOnClickListener(v->
                {
                    toastRed();
                });

                red_image.startAnimation(animation);
            }

        }
        else
        {
            red_image.setVisibility(View.GONE);
        }

    }


    public void closeAddPower()
    {
        // Removes the popup from whichever page toastAddPower attached it to, and restores that
        // page's name.
        if(lastName.equals("home"))
        {
            mainPage.removeView(addPower);
            GameData.indexName = "home";
        }
        else
        {
            passPage.removeView(addPower);
            GameData.indexName = "pass";
        }
    }

    public void toastAddPower()
    {
        lastName = GameData.indexName;
        GameData.indexName = "addPower";
        // Any starting layer other than "home" attaches the popup to the pass page.
        if(lastName.equals("home"))
        {
            addPower = LayoutInflater.from(Glb.context).inflate(R.layout.yh_add_power,
                    mainPage,false);
            mainPage.addView(addPower);
        }
        else
        {
            addPower = LayoutInflater.from(Glb.context).inflate(R.layout.yh_add_power,
                    passPage,false);
            passPage.addView(addPower);
        }

        View layout = addPower.findViewById(R.id.addPowerNode);

        ScaleAnimation animation = new ScaleAnimation(0f,1f,0f,1f,
                Animation.RELATIVE_TO_SELF,0.5f,
                Animation.RELATIVE_TO_SELF,0.5f
        );
        animation.setDuration(150);
        layout.startAnimation(animation);

        View btn = addPower.findViewById(R.id.addPowerButton);

        btn.setOnClickListener(v->{
            // 看完视频之后才有体力
            MyLog.elog("看视频，获取5个体力！！！！！！！！！");

            VideoAdUtil.playVideoInJava(gActivity, success -> {
                if(success)
                {
                    Analyse.report("v_cy_power_add");
                    // Passes 0 and 5 to repower, the same argument order as in updatePower.
                    gActivity.repower(0,5,true);
                }
                else
                {
                    AppUtil.toast("视频还没准备好!");
                }
            });

        });

        View backBtn = addPower.findViewById(R.id.addPowerBackButton);
        backBtn.setOnClickListener(v->
        {
            this.closeAddPower();
        });

    }

    /**
     * Settles the power gained while away, counted in whole intervals. For example, power 15 after
     * 25 minutes gives intervals = 2, so 2 points are added and the base moves forward 20 minutes. The
     * remaining 5 minutes carry over.
     */
    public void updatePower()
    {
        long lastRepowerMs = this.gActivity.getInfo().getLastRepowerMs();
        long sysTime = AppUtil.getSysTime();
        int power = this.gActivity.getInfo().getPower();

        // Integer division keeps only whole intervals; any part interval is dropped here.
        long intervals = (sysTime - lastRepowerMs)/timeInterval;

        // Caps at 20. For example, power 18 after 30 minutes gives intervals = 3, so only 2 points are
        // added.
        if(power+intervals>=20)
        {
            // 补满到20个体力. Power already above 20, from a video, is kept.
            gActivity.repower(0,Math.max(20-power,0),false);

        }
        else if(sysTime - lastRepowerMs>timeInterval)
        {
            // 补充离线期间恢复的体力
            gActivity.repower(lastRepowerMs+ (int)(intervals)*timeInterval,(int)(intervals),false);
        }
        else
        {
            // The timer is started only on this branch, when less than one whole interval has
            // passed since the last refill.
            startTimer(0, 1000);
        }
    }

    public void startTimer(long delay, long period)
    {
        // Timer and task are each created at most once, and scheduling happens only when a new
        // task is built, so repeated calls never schedule twice.
        if (timer == null) {
            timer = new Timer();
        }

        if (task == null) {
            // Created on the calling thread, so each tick, which runs on the Timer's own
            // background thread, posts its view updates back to that thread.
            Handler handler = new Handler();
            task = new TimerTask() {
                @Override
                public void run() {
                    handler.post(()->{

                        long lastRepowerMs = gActivity.getInfo().getLastRepowerMs();
                        long sysTime = AppUtil.getSysTime();

                        long delta = sysTime - lastRepowerMs;
                        // A due tick adds one point and resets the base to the current time.
                        // Otherwise it shows the time left, for example 6 minutes remaining when
                        // delta is 4 minutes.
                        if(delta >= timeInterval)
                        {
                            // 体力+1
                            gActivity.repower(sysTime,1,false);

                            int power = gActivity.getInfo().getPower();
                            powerCount_home.setText(String.valueOf(power));
                            if(powerCount_pass != null)
                                powerCount_pass.setText(String.valueOf(power));

                        }
                        else
                        {
                            int power = gActivity.getInfo().getPower();
                            powerCount_home.setText(String.valueOf(power));

                            powerTime_home.setText(msToDate(timeInterval-delta));

                            // The pass labels are updated only once a pass page has bound them;
                            // powerCount_pass and powerTime_pass are always set together.
                            if(powerCount_pass != null)
                            {
                                powerTime_pass.setText(msToDate(timeInterval-delta));
                                powerCount_pass.setText(String.valueOf(power));
                            }

                        }

                    });
                }
            };

            if (timer != null && task != null)
            {
                timer.schedule(task, delay, period);
            }
        }
    }

    public void stopTimer()
    {
        // Both fields are nulled because a cancelled java.util.Timer cannot schedule again;
        // startTimer then builds fresh ones.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (task != null) {
            task.cancel();
            task = null;
        }
    }

    public void usePower()
    {
        CyInfo info = this.gActivity.getInfo();
        int curLevel = info.getCurLevel();
        int totalLevel = info.getTotalLevel();

        // Starting past the last level only shows a toast, and no power is used.
        if(curLevel>totalLevel)
        {
            Toast.makeText(Glb.context,"已经通关所有关卡！后续关卡敬请期待！",Toast.LENGTH_LONG).show();
            return;
        }


        int power = this.gActivity.getInfo().getPower();

        // consumePower gets true only at exactly 20 power; power above 20, which a video can give,
        // takes the false branch.
        if(power==20)
        {
            this.gActivity.consumePower(true);
        }
        else if(power>0)
        {
            this.gActivity.consumePower(false);
        }
        else
        {
            // With no power left, the add-power popup opens instead of the level.
            toastAddPower();
        }
    }

    public String msToDate(long ms)
    {
        return MyTimeUtils.INSTANCE.format_mmss(ms);
    }

    public void useTip(boolean isFree)
    {
        this.gActivity.hint(isFree);
    }

}
