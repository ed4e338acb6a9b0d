/*
 * Drives the wheel game ZpGame through its own engine without a real screen. play gives the render
 * view a surface and steps frames until the scene is ready. tap turns a sprite's world rectangle
 * into screen pixels and dispatches a touch-down, and spin taps start, then steps frames until the
 * result dialog shows. Each frame moves both the director's clock and the main looper forward by
 * the same time, so engine animations and posted UI work such as dialogs and toasts keep pace.
 * Server-side effects, like coins, video counts and award state, are checked by polling
 * serverData.
 */
package com.zp.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.app.model.AppCache
import com.garterex.dialogs.ZpResultDialog
import game.engine.base.Node
import game.engine.base.Sprite
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class ZpGameTest : AppTest() {
    /**
     * Frames are drawn into this bitmap, which matches the 1080×2340 size given to surfaceChanged
     * in play.
     */
    private val canvas = Canvas(Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888))

    @Test
    fun zouzouShortcutOpensTheWheelAndItsFirstSpinGivesAPhonePiece() {
        val main = launch().get()
        val zou = zouzou(main)
        zou.requireView().findViewById<View>(R.id.btnZhuanPan).performClick()
        val zp = follow(ZpGame::class.java).get()
        val scene = play(zp)
        // A new account shows ten free spins.
        assertEquals("免费次数:10", scene.mRestLabel.text)

        val result = spin(zp, scene)
        // The angle is taken modulo 360 because the wheel turns several full times before it
        // stops.
        assertEquals(ZpAwardType.Iphone12.degrees, scene.mSpPanZi.degrees % 360f, 0.01f)
        assertEquals("X1", result.findViewById<TextView>(R.id.tvCount).text.toString())
        assertEquals(R.drawable.zp_f1, shadowOf(result.findViewById<ImageView>(R.id.ivIcon).drawable).createdFromResId)
        assertEquals("免费次数:9", scene.mRestLabel.text)
        // Both the piece count and the daily spin task are polled, since they reach the server
        // after the dialog appears.
        waitUntil { serverData("game/zhuanpan/info").getInt("iphone12Pro") == 1 && serverData("task/info").getJSONObject("daily_zhuanpan").getInt("count") == 1 }
        // A phone piece cannot be doubled, so the button only closes the dialog.
        result.findViewById<Button>(R.id.btnDouble).apply { assertEquals("关闭", text.toString()) }.performClick()
        assertFalse(result.isShowing)
    }

    @Test
    fun freeSpinsThenSpinsAfterAVideoUntilTheDayIsDone() {
        launch()
        AppCache.zpInfo = ZhuanPanInfo(9, 0, arrayListOf(0, 0, 0), 19, 14, 9, 9, 9)
        val zp = start(ZpGame::class.java).get()
        val scene = play(zp)
        assertEquals("免费次数:1", scene.mRestLabel.text)
        val coins = serverCoins()
        val result = spin(zp, scene)
        // drop(1) removes the leading "X", so "X58" gives 58.
        val won = result.findViewById<TextView>(R.id.tvCount).text.toString().drop(1).toInt()
        assertTrue(won in listOf(48, 58, 68))
        waitUntil { serverCoins() == coins + won }
        // The free spin paid its coins without a video.
        assertEquals(0, videos())
        result.findViewById<Button>(R.id.btnDouble).apply { assertEquals("双倍领取", text.toString()) }.performClick()
        // Doubling adds the win a second time after one video. For example, with 1000 coins and a
        // win of 58 the balance ends at 1116, both on the server and in AppUtil.coin.
        waitUntil { serverCoins() == coins + 2 * won && AppUtil.coin == coins + 2 * won }
        assertEquals(1, videos())
        // Once the free spins are used up, the label changes to the "抽奖次数" form.
        assertEquals("抽奖次数:8次", scene.mRestLabel.text)

        spin(zp, scene).dismiss()
        // The spin is dismissed instead of doubled, yet a second video is counted, so spins after
        // the free ones cost a video.
        waitUntil { videos() == 2 }
        assertEquals("抽奖次数:7次", scene.mRestLabel.text)

        // Setting resetCount to 0 makes the day's spins used up. The tap then only gives the
        // toast, and usedCount stays at 2.
        zp.mInfo!!.resetCount = 0
        tap(zp, scene.mBtnStart)
        frames(zp, 10)
        assertEquals("今日抽奖已达最大值!", ShadowToast.getTextOfLatestToast())
        assertEquals(2, zp.mInfo!!.usedCount)
    }

    @Test
    fun packetsOpenAfter5And30SpinsForCoinsAndThenStartAgain() {
        launch()
        AppCache.zpInfo = ZhuanPanInfo(18, 4, arrayListOf(0, 0, 0), 19, 14, 9, 9, 9)
        var zp = start(ZpGame::class.java).get()
        var scene = play(zp)
        tap(zp, scene.mHb1)
        frames(zp, 4)
        // With four spins in the given info, the first packet does not open yet. After one more
        // spin it opens for 188 coins.
        assertFalse(ShadowDialog.getLatestDialog() is PacketDialog)
        spin(zp, scene).dismiss()
        val coins = serverCoins()
        tap(zp, scene.mHb1)
        waitForDialog<PacketDialog>(zp).findViewById<View>(R.id.btnPacket).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜获得188金币奖励!" }
        frames(zp, 2)
        assertEquals(ZpGame.res.alreadyGetBitmap, scene.mHb1.bitmap)
        waitUntil { serverCoins() == coins + 188 }
        // The first packet's slot on the server is now marked as taken.
        assertEquals("[1,0,0]", serverData("game/zhuanpan/info").getJSONArray("awardstate").toString())
        zp.finish()

        // Thirty spins with the first two packets taken. Opening the fifth packet gives 488 coins
        // and resets the count, the award states, the progress bar and the packet image.
        AppCache.zpInfo = ZhuanPanInfo(18, 30, arrayListOf(1, 1, 0), 19, 14, 9, 9, 9)
        zp = start(ZpGame::class.java).get()
        scene = play(zp)
        tap(zp, scene.mHb5)
        waitForDialog<PacketDialog>(zp).findViewById<View>(R.id.btnPacket).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜获得488金币奖励!" }
        frames(zp, 2)
        assertEquals(0, zp.mInfo!!.usedCount)
        assertEquals(listOf(0, 0, 0), zp.mInfo!!.awardStateLst)
        assertEquals(0f, scene.mProgress.percent)
        assertEquals(ZpGame.res.inActiveBitmap5, scene.mHb5.bitmap)
    }

    @Test
    fun theFirstPieceIsAnIphoneAndPhonesAtTheirCapAreNeverDrawn() {
        launch()
        AppCache.zpInfo = ZhuanPanInfo(18, 0, arrayListOf(0, 0, 0), 0, 0, 0, 0, 0)
        val zp = start(ZpGame::class.java).get()
        // The lottery takes no arguments, yet its results follow zp.mInfo as it is reassigned
        // below.
        val lottery = ZpLottery()
        zp.mInfo = ZhuanPanInfo(18, 0, arrayListOf(0, 0, 0), 0, 14, 9, 9, 9)
        // With 0 in the fourth number instead of 19, every draw gives the iPhone piece.
        repeat(50) { assertEquals(ZpAwardType.Iphone12, lottery.genResult()) }
        zp.mInfo = ZhuanPanInfo(18, 0, arrayListOf(0, 0, 0), 19, 14, 9, 9, 9)
        // Three hundred random draws are expected to hit each of the three coin prizes and never a
        // phone.
        val drawn = (1..300).map { lottery.genResult() }.toSet()
        assertEquals(setOf(ZpAwardType.BigCoin, ZpAwardType.MidCoin, ZpAwardType.SmallCoin), drawn)
        zp.mInfo = ZhuanPanInfo(18, 0, arrayListOf(0, 0, 0), 19, 14, 9, 9, 1)
        // Lowering the last number to 1 lets the VivoX60 appear within 1000 draws.
        assertTrue(ZpAwardType.VivoX60 in (1..1000).map { lottery.genResult() })
    }

    /** Gives the engine its surface and runs frames until the scene shows the wheel's info. */
    private fun play(zp: ZpGame): ZpScene {
        zp.renderView.surfaceChanged(zp.renderView.holder, PixelFormat.RGBA_8888, 1080, 2340)
        // Each poll runs one frame, so the scene gets engine time while the test waits for it.
        waitUntil { frames(zp, 1); (zp.director.curScene as? ZpScene)?.isReady == true }
        return zp.director.curScene as ZpScene
    }

    /** Presses start and runs frames until the wheel stops and shows its result. */
    private fun spin(zp: ZpGame, scene: ZpScene): ZpResultDialog {
        tap(zp, scene.mBtnStart)
        return waitForDialog(zp)
    }

    /** The render thread's frames, [ms] apart on its clock, each with the main looper's share of time. */
    private fun frames(zp: ZpGame, n: Int, ms: Long = 50) = repeat(n) {
        // Pulling the last frame time back by ms makes the next mainLoop see ms elapsed. Ten
        // frames at the default 50 ms advance the engine by 500 ms.
        zp.director.mLastTimeMs -= ms
        zp.director.mainLoop(canvas)
        // The main looper gets the same 50 ms, so callbacks posted by the frame run before the
        // next one.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** A finger put down on [node], as the screen reports it to the render view. */
    private fun tap(zp: ZpGame, node: Sprite) {
        // The bounding box is local to the node's parent, so it is converted through the parent
        // into world coordinates.
        val r = Node.transformLocalRectToWorldRect(node.parent!!, node.boundingBox)
        val v = zp.renderView
        val scale = zp.director.windowAdapter.scale
        // World coordinates are scaled to pixels and shifted by half the view size, because the
        // world origin is at the view's centre. For example, world (0, 0) on a 1080×2340 view
        // lands at pixel (540, 1170).
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN,
            r.centerX() * scale + v.realWidth / 2, r.centerY() * scale + v.realHeight / 2, 0))
    }

    private inline fun <reified T> waitForDialog(zp: ZpGame): T {
        // Frames keep running while waiting, because the dialog appears only after the wheel's
        // animation ends. T is reified so the is-check works at run time.
        waitUntil { frames(zp, 1); ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }


    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")

    private fun videos() = serverData("task/info").getJSONObject("daily_video").getInt("count")
}
