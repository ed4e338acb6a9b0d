/*
 * Hosts the game as an activity. launchGame loads the shared bitmaps and starts the ready scene,
 * and the final result is shown in one of two dialogs. The bitmaps live in a single Res held by
 * the companion object, so scenes read them through HbyGame.res. loadRes therefore has to run
 * before any scene uses them. Leaving with back needs a second press within two seconds.
 */
package com.dorvazo.game

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.tools.BitmapMemCache
import game.engine.base.GameActivity

class HbyGame : GameActivity() {
    companion object {
        val res = Res()
    }

    /**
     * Bound to the looper of the thread that constructs the activity; the !! throws if that thread
     * has none.
     */
    val handler: Handler = Handler(Looper.myLooper()!!)
    var pressBackTimeMs = 0L

    override fun launchGame() {
        res.loadRes()
        director.startScene(ReadyScene())
    }

    override fun showResult(coins: Int) {
        // Posting moves dialog creation onto the handler's looper, whatever thread calls
        // showResult.
        handler.post(object : Runnable {
            override fun run() {

                // Any positive count opens the reward dialog; zero or a negative count opens the
                // empty one.
                if (coins > 0) {
                    HbyExitDialog(this@HbyGame, coins).show()
                } else {
                    HbyEmptyDialog(this@HbyGame).show()
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        res.releaseRes()
    }

    override fun onBackPressed() {
        // Because pressBackTimeMs starts at 0, the first press always toasts and stores the time.
        // A press 1500 ms later exits, while one 2500 ms later toasts again and restarts the
        // window.
        if (System.currentTimeMillis() - pressBackTimeMs >= 2000) {
            AppUtil.toast("再按一次退出!")
            pressBackTimeMs = System.currentTimeMillis()
        } else {
            super.onBackPressed()
        }
    }

    override fun isDarkMode(): Boolean {
        return false;
    }

    class Res {
        lateinit var bgBitmap: Bitmap
        lateinit var infoBgBitmap: Bitmap

        lateinit var wordBitmap1: Bitmap
        lateinit var wordBitmap2: Bitmap
        lateinit var wordBitmap3: Bitmap
        lateinit var titleBitmap: Bitmap
        lateinit var coinBitmap: Bitmap
        lateinit var timeBitmap: Bitmap
        lateinit var hbBitmap1: Bitmap
        lateinit var hbBitmap2: Bitmap
        fun loadRes() {
            bgBitmap = BitmapMemCache.initBitmap(R.drawable.hby_bg)
            infoBgBitmap = BitmapMemCache.initBitmap(R.drawable.hby_info_bg)

            wordBitmap1 = BitmapMemCache.initBitmap(R.drawable.hby_num1)
            wordBitmap2 = BitmapMemCache.initBitmap(R.drawable.hby_num2)
            wordBitmap3 = BitmapMemCache.initBitmap(R.drawable.hby_num3)
            titleBitmap = BitmapMemCache.initBitmap(R.drawable.hby_title)
            coinBitmap = BitmapMemCache.initBitmap(R.drawable.hby_small_coin)
            timeBitmap = BitmapMemCache.initBitmap(R.drawable.hby_time_icon)
            hbBitmap1 = BitmapMemCache.initBitmap(R.drawable.hby_hb1)
            hbBitmap2 = BitmapMemCache.initBitmap(R.drawable.hby_hb2)
        }

        fun releaseRes() {
        }
    }
}
