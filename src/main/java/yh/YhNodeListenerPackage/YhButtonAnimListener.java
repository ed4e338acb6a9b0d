/*
 * Handles touches on the game's buttons: each press shrinks the touched view and each release or
 * cancel restores its size. On release, it picks an action by the view's resource id and passes it
 * to the shared GameControl. The tip button is special: a tip is used directly while the
 * activity's tip count is above zero, and otherwise only after a rewarded video reports it is
 * ready. The stored pages are kept for the listener's owner, and only gamePage is read here, to
 * reach the activity's tip count.
 */
package yh.YhNodeListenerPackage;

import android.view.MotionEvent;
import android.view.View;

import com.business.Analyse;
import com.garterex.AppUtil;
import com.garterex.R;
import com.garterex.ads.VideoAdUtil;

import yh.basegame.GameControl;
import yh.basegame.GameView;

public class YhButtonAnimListener implements View.OnTouchListener {
    GameView gamePage;
    View mainPage;
    View passPage;
    GameControl gameControl;

    public YhButtonAnimListener(GameView gamePage, View mainPage, View passPage, GameControl gameControl) {
        this.gamePage = gamePage;
        this.mainPage = mainPage;
        this.passPage = passPage;
        this.gameControl = gameControl;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {

        // Only DOWN, CANCEL and UP are handled, and MOVE is ignored, so a finger sliding off the
        // button keeps it shrunk until UP or CANCEL.
        switch (event.getAction()){
            case MotionEvent.ACTION_DOWN:{
                YhButtonAnimListener.scaleTo(view,false);
                break;
            }
            case MotionEvent.ACTION_CANCEL:{
                YhButtonAnimListener.scaleTo(view,true);
                break;
            }
            // Size is restored before dispatch, so the button looks normal again even if the
            // action opens another page.
            case MotionEvent.ACTION_UP:{
                scaleTo(view,true);
                // Ids that match no branch get only the size reset; both add-power buttons share
                // one action.
                int i = view.getId();
                if (i == R.id.game_backButton){
                    gameControl.openMainPage();
                }
                else if (i==R.id.home_buttonStart){
                    gameControl.usePower();
                }
                else if (i==R.id.game_tipButton){
                    if (gamePage.getCyActivity().getInfo().getTipCount()>0){
                        gameControl.useTip(false);
                    }
                    else {
                        // The callback receives whether a video was ready; useTip(true) is called
                        // only on success, and otherwise a toast is shown instead.
                        VideoAdUtil.playVideoInJava(gameControl.gActivity, (ready)->{
                            if (ready) {
                                Analyse.report("v_cy_hint");
                                gameControl.useTip(true);
                            } else {
                                AppUtil.toast("视频还没准备好!");
                            }
                        });
                    }
                }
                else if (i==R.id.passButtonNext){
                    gameControl.usePower();
                }
                else if (i==R.id.passButtonCheck){
                    gameControl.toastExplainPage();
                }
                else if (i==R.id.expains_okButton){
                    gameControl.closeExplainPage();
                }
                else if (i==R.id.chengYu_okButton){
                    gameControl.closeChengYuContent();
                }
                else if (i==R.id.pass_backButton){
                    // The pass page is closed before the main page opens, so the two are never
                    // left open together.
                    gameControl.closePassPage();
                    gameControl.openMainPage();
                }
                else if (i==R.id.home_addPowerButton ||i==R.id.pass_addPowerButton){
                    gameControl.toastAddPower();
                }
                break;
            }
        }

        // Returning false does not consume the event, so the view's own touch handling, such as
        // click detection, still runs after the scaling.
        return false;
    }



    /**
     * A pressed view is set to 0.9 of its size and a released one to 1.0; the change is instant,
     * with no animation.
     */
    public static void scaleTo(View view, boolean normal) {
        if (normal) {
            view.setScaleX(1.0F);
            view.setScaleY(1.0F);
        } else {
            view.setScaleX(0.9F);
            view.setScaleY(0.9F);
        }

    }
}
