/*
 * Runs a level-based word puzzle screen. initData shows the saved level as four digits and calls
 * reqInfo. The answer arrives in onGetInfo, which loads level data on a worker thread and then
 * builds GameView, GameControl and GameData on the UI thread. Each action method (passLevel,
 * extraAward, hint, repower, consumePower) returns early with a toast when offline; otherwise it
 * sends a request, and all but extraAward then update the cached CyInfo and the GameControl
 * widgets. Back presses are routed by the static GameData.indexName, and leaving from "home" saves
 * the level and resets the static game state.
 */
package yh.basegame;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.braverex.pubutils.chengyu.CyActivityStub;
import com.braverex.pubutils.chengyu.ICyResponse;
import com.cy.game.CyInfo;
import com.garterex.AppUtil;
import com.garterex.R;
import com.garterex.tools.NetWorkUtil;

import yh.YhGameData.GameData;
import yh.javaPackage.LoadJson;

/**
 * Registers itself through setResponseListener in initView, which is how successful info responses
 * reach onGetInfo.
 */
public class ChengYuActivity extends CyActivityStub implements ICyResponse {
    public RelativeLayout rlPage;
    public FrameLayout gamePage;
    public FrameLayout mainPage;
    /**
     * Set to this in initView so the worker thread and the lambdas in onGetInfo can reach the
     * activity; it stays null before initView runs.
     */
    public ChengYuActivity gActivity;
    public static String string="1111";
    /**
     * gameView, gameControls and gameData are only created inside onGetInfo, so code that
     * dereferences them relies on a successful info response having arrived first.
     */
    public GameView gameView;
    GameControl gameControls;
    GameData gameData;
    private CyInfo mInfo;
    /**
     * Bound to the looper of the thread that builds the activity; it is used only to delay the
     * pass page by one second.
     */
    private Handler mHandler = new Handler(Looper.myLooper());

    @Override
    public void onBackPressed(){
        // indexName names the page currently on top, and each branch closes that page; any value
        // not listed here makes back do nothing.
        if (GameData.indexName.equals("home")) {
            super.onBackPressed();
            // The GameData fields are static and outlive this activity, so they are cleared to
            // give the next instance empty lists and grids.
            cleanStatic();
            this.finish();
        } else if (GameData.indexName.equals("game")) {
            gameControls.openMainPage();
        } else if (GameData.indexName.equals("pass")){
            gameControls.closePassPage();
            gameControls.openMainPage();
        } else if (GameData.indexName.equals("red")){
            gameControls.closeRed();
        } else if (GameData.indexName.equals("expain")){
            gameControls.closeExplainPage();
        } else if (GameData.indexName.equals("content")){
            gameControls.closeChengYuContent();
        } else if(GameData.indexName.equals("addPower")){
            gameControls.closeAddPower();
        }
    }

    private void cleanStatic() {
        // A null gameControls means onGetInfo never built the game, so there is nothing to save or
        // reset.
        if(gameControls != null) {
            // Persist the current level, then reset the shared static game state
            SharedPreferences pref = getSharedPreferences("data_chengyu", MODE_PRIVATE);
            android.content.SharedPreferences.Editor editor = pref.edit();
            // This value is what initData reads back on the next launch, with 1 as the default.
            editor.putInt("level", mInfo.getCurLevel());
            editor.apply();

            gameControls.stopTimer();
            gameControls = null;
            gameData = null;
            Glb.context = null;
            GameData.optionalList.clear();
            GameData.wordList.clear();
            for (int i = 0; i < 9; i++) {
                for (int j = 0; j < 9; j++) {
                    GameData.existArrays[i][j] = 0;
                    GameData.wordNodes[i][j] = null;
                    GameData.words[i][j] = null;
                }
            }
        }
    }

    @Override
    public void onGetInfo(boolean ok, CyInfo info) {
        if (ok) {
            mInfo = info;
                                // Load the level data off the UI thread, then build the game views
                                new Thread(){
                                    @Override
                                    public void run() {
                                        super.run();
                                        LoadJson.readTextFromAssets(gActivity, mInfo.getCurLevel());
                                        gActivity.runOnUiThread(() -> {
                                            gameView = new GameView(gActivity);
                                            gamePage.addView(gameView);
                                            gamePage.setVisibility(View.GONE);

                                            // GameControl needs the new gameView and both pages,
                                            // and initHomePage runs before GameData is constructed
                                            // with that controller.
                                            gameControls = new GameControl(gameView, mainPage, gamePage, gActivity);
                                            gameControls.initHomePage();
                                            gameData = new GameData(gameControls, gActivity);
                                        });
                                    }
                                }.start();
        }
    }

    @Override
    public void initView() {
        gActivity = this;
        setResponseListener(this);
        Glb.init(this);
        gamePage = findViewById(R.id.gamePage);
        rlPage = findViewById(R.id.rlPage);
        mainPage = findViewById(R.id.mainpage);
        findViewById(R.id.homeBackButton).setOnClickListener((v) ->  {
            onBackPressed();
        });
        GameData.indexName = "home";
    }

    @Override
    public void initData() {
        Log.e("TAG", "initData!!!!!!!!!!!!!!!!!!!!!!!!!!!: " );
        SharedPreferences pref = getSharedPreferences("data_chengyu", MODE_PRIVATE);
        int mInfoCurLevel = pref.getInt("level", 1);
        // One digit of the level per text view
        TextView textView0 = mainPage.findViewById(R.id.levelText_0);
        TextView textView1 = mainPage.findViewById(R.id.levelText_1);
        TextView textView2 = mainPage.findViewById(R.id.levelText_2);
        TextView textView3 = mainPage.findViewById(R.id.levelText_3);

        textView0.setText(String.valueOf((mInfoCurLevel)/1000));
        textView1.setText(String.valueOf((mInfoCurLevel)/100%10));
        textView2.setText(String.valueOf((mInfoCurLevel)/10%10));
        textView3.setText(String.valueOf((mInfoCurLevel)%10));

        reqInfo();
    }

    public void passLevel() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("\u8bf7\u6253\u5f00\u7f51\u7edc!");
            return;
        }
        // Reports the level just finished before increaseCurLevel advances the cached level.
        reqPassLevel(mInfo.getCurLevel(), 18);
        mInfo.increaseCurLevel();
        mHandler.postDelayed(() -> gameControls.toastPassPage(), 1000);
    }

    public void extraAward(int level) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("\u8bf7\u6253\u5361\u7f51\u7edc!");
            return;
        }
        // Tiers: level ≤ 5 gives 58, 6 to 10 gives 68, 11 to 49 gives 78, and ≥ 50 gives 88. The ≥
        // 50 test comes first, so level 50 yields 88.
        int award;
        if (level >= 50) {
            award = 88;
        } else if (level <= 5){
            award = 58;
        } else if (level <= 10){
            award = 68;
        }else {
            award = 78;
        }
        reqExtraAward(level, award);
        AppUtil.toast(String.format("\u606d\u559c\u83b7\u5f97\u989d\u5916%d\u91d1\u5e01\u5956\u52b1!", award));
    }

    public void hint(boolean isFree) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("\u8bf7\u6253\u5f00\u7f51\u7edc!");
            return;
        }
        reqHint(isFree);
        // A free hint does not use up the hint count.
        if (!isFree) {
            mInfo.decreaseHint();
            Log.e("TAG", "onHint: " + mInfo.getTipCount());
            gameView.updateTipView();
        }
        // Runs for both free and paid hints; only paid ones lower the count and refresh the tip
        // view.
        GameData.gameTip();
    }

    /**
     * Power tops out at 20 here. At or above it the refill timer stops and both pages show the
     * full text. Below it only a non-video refill restarts the timer, e.g. 15 plus 1 via video
     * updates the counts but leaves the timer alone.
     */
    public void repower(long lastRepowerTime, int repowerCount, boolean isVideo) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("\u8bf7\u6253\u5361\u7f51\u7edc!");
            return;
        }
        reqRePower(lastRepowerTime, repowerCount, isVideo);
        if (!isVideo) {
            mInfo.setLastRepowerMs(lastRepowerTime);
        }
        mInfo.increasePower(repowerCount);

        int power = mInfo.getPower();
        if (power >= 20) {
            gameControls.stopTimer();
            gameControls.powerCount_home.setText(String.valueOf(power));
            gameControls.powerTime_home.setText("\u5df2\u6ee1");
            // The pass page labels exist only after that page was built, so the count field's null
            // check guards both pass labels.
            if (gameControls.powerCount_pass != null) {
                gameControls.powerTime_pass.setText("\u5df2\u6ee1");
                gameControls.powerCount_pass.setText(String.valueOf(power));
            }
        }else {
            if (gameControls.powerCount_pass != null) {
                gameControls.powerCount_pass.setText(String.valueOf(power));
            }
            gameControls.powerCount_home.setText(String.valueOf(power));

            if (!isVideo) {
                gameControls.startTimer(0L, 1000L);
                if (gameControls.powerCount_pass != null) {
                    gameControls.powerTime_pass.setText(gameControls.msToDate(GameControl.timeInterval));
                }
                gameControls.powerTime_home.setText(gameControls.msToDate(GameControl.timeInterval));
            }
        }
        // If the add-power page was open, it is closed once the refill has been applied.
        if (GameData.indexName.equals("addPower")) {
            gameControls.closeAddPower();
        }
    }

    /**
     * Each call spends one power. Going from 20 to 19 is the step that starts the refill timer,
     * with a one-second initial delay.
     */
    public void consumePower(boolean full) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("\u8bf7\u6253\u5f00\u7f51\u7edc!");
            return;
        }
        reqConsumePower(full);
        mInfo.decreasePower(1);
        // Spending from full power restarts the refill clock from the current system time.
        if (full) {
            mInfo.setLastRepowerMs(AppUtil.getSysTime());
        }
        if (mInfo.getPower() == 19) {
            gameControls.startTimer(1000L, 1000L);
        }
        // From the home page this opens the game; from anywhere else, such as the pass page, it
        // closes that page and refreshes gameView for the next round.
        if (GameData.indexName.equals("home")) {
            gameControls.openGamePage();
        } else {
            gameControls.closePassPage();
            gameView.GameViewUpdate();
        }
    }

    /**
     * Returns null until onGetInfo has received a successful response.
     */
    public CyInfo getInfo() {
        return mInfo;
    }

    @Override
    public int getContentViewResId() {
        return R.layout.chengyu_activity_main;
    }
}
