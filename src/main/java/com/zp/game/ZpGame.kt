/*
 * Runs a game screen that shares one set of bitmaps through the companion `res`, starts a
 * `ZpScene`, and asks `ZpViewModel` for the game info. `launchGame` must call `loadRes` before the
 * scene starts, because every bitmap is `lateinit`. When `getInfo` reports success, the info is
 * stored in `mInfo` and a task is queued on the director's main-thread event list to push it into
 * the active scene. When it fails, a toast is shown.
 */
package com.zp.game

import android.graphics.Bitmap
import android.os.Handler
import android.os.Looper
import androidx.activity.viewModels
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.tools.BitmapMemCache
import com.garterex.tools.MyLog
import game.engine.base.GameActivity

// 转盘游戏
class ZpGame : GameActivity() {

    companion object {
        /**
         * This single `Res` instance is held by the companion, so every `ZpGame` instance uses the
         * same bitmaps.
         */
        val res: Res = Res()
    }

    class Res {
        var bigTextSize: Float = 42f
        /**
         * Reading any of these `lateinit` fields before `loadRes` assigns it throws
         * `UninitializedPropertyAccessException`.
         */
        lateinit var bgBitmap: Bitmap
        lateinit var titleBitmap: Bitmap
        lateinit var backBitmap: Bitmap
        lateinit var helpBitmap: Bitmap
        lateinit var pieceBitmap: Bitmap
        lateinit var lightBitmap1: Bitmap
        lateinit var lightBitmap2: Bitmap
        lateinit var panziBitmap: Bitmap
        lateinit var panziBgBitmap: Bitmap
        lateinit var startBitmap: Bitmap
        lateinit var textBgBitmap: Bitmap
        lateinit var extraBgBitmap: Bitmap
        lateinit var activeBitmap1: Bitmap
        lateinit var activeBitmap2: Bitmap
        lateinit var activeBitmap5: Bitmap
        lateinit var inActiveBitmap1: Bitmap
        lateinit var inActiveBitmap2: Bitmap
        lateinit var inActiveBitmap5: Bitmap
        lateinit var pgBgBitmap: Bitmap
        lateinit var pgFgBitmap: Bitmap
        lateinit var alreadyGetBitmap: Bitmap

        /**
         * Each field is filled by a call to `BitmapMemCache.initBitmap` with its drawable id.
         */
        fun loadRes() {
            bgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_bg)
            titleBitmap = BitmapMemCache.initBitmap(R.drawable.zp_title)
            backBitmap = BitmapMemCache.initBitmap(R.drawable.dd_btn_back_light)
            helpBitmap = BitmapMemCache.initBitmap(R.drawable.zp_help)
            pieceBitmap = BitmapMemCache.initBitmap(R.drawable.zp_pieces)
            lightBitmap1 = BitmapMemCache.initBitmap(R.drawable.zp_light_1)
            lightBitmap2 = BitmapMemCache.initBitmap(R.drawable.zp_light_2)
            panziBitmap = BitmapMemCache.initBitmap(R.drawable.zp_panzi)
            panziBgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_panzi_bg)
            startBitmap = BitmapMemCache.initBitmap(R.drawable.zp_start)
            textBgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_text_bg)
            extraBgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_extra_bg)
            activeBitmap1 = BitmapMemCache.initBitmap(R.drawable.zp_active_1)
            activeBitmap2 = BitmapMemCache.initBitmap(R.drawable.zp_active_2)
            activeBitmap5 = BitmapMemCache.initBitmap(R.drawable.zp_active_5)
            inActiveBitmap1 = BitmapMemCache.initBitmap(R.drawable.zp_inactive_1)
            inActiveBitmap2 = BitmapMemCache.initBitmap(R.drawable.zp_inactive_2)
            inActiveBitmap5 = BitmapMemCache.initBitmap(R.drawable.zp_inactive_5)
            pgBgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_pg_bg)
            pgFgBitmap = BitmapMemCache.initBitmap(R.drawable.zp_pg_fg)
            alreadyGetBitmap = BitmapMemCache.initBitmap(R.drawable.zp_already_get)
        }

    }

    @Volatile
    var isReady = false

    var mInfo: ZhuanPanInfo? = null

    /**
     * The handler is bound to the looper of the thread that builds the activity; `!!` throws if
     * that thread has no looper.
     */
    val handler = Handler(Looper.myLooper()!!)
    val model: ZpViewModel by viewModels()

    override fun getContentViewResId(): Int {
        return R.layout.activity_zpgame
    }

    override fun launchGame() {
        // Bitmaps load first so the scene started next can read them.
        res.loadRes()

        director.startScene(ZpScene())
    }

    override fun initData() {
        MyLog.elog("=====ZpGame initData called!")

        // `isReady` takes the result flag on both success and failure.
        model.getInfo { ok, info ->
            isReady = ok
            if (ok) {
                mInfo = info
                // The UI update is queued, not run here. The task reads `mInfo` when it runs and
                // does nothing unless the scene it is given is a `ZpScene`.
                director.mainThreadEvent.add { scene ->
                    MyLog.elog("============== 开始更新UI罗....")
                    if (scene is ZpScene) {
                        scene.updateUI(mInfo!!)
                    }
                }
            } else {
                AppUtil.toast("获取转盘信息失败!")
            }
        }
    }

    override fun showResult(coins: Int) {

    }


}
