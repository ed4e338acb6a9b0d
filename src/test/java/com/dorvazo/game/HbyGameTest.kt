/*
 * Drives the red-packet rain game under Robolectric. It covers entry from the Zouzou tab, the
 * countdown scene, the falling packets and the exit dialogs, and checks coins against what the
 * server reports. The render loop is run by hand through frames: each call winds the director's
 * last-frame time back by a fixed step before mainLoop, then idles the main looper by the same
 * amount so posted UI work and dialogs keep pace with the game. rain must run before any tap,
 * since it gives the render view its size and waits until GameScene is current. A last test checks
 * Parallel on a chained animation alone.
 */
package com.dorvazo.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.PixelFormat
import android.os.Looper
import android.view.MotionEvent
import android.view.View
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.app.model.AppCache
import com.garterex.vo.HbyInfo
import game.engine.base.Node
import game.engine.base.anim.composition.Parallel
import game.engine.base.anim.moveBy
import game.engine.base.anim.single.MoveBy
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class HbyGameTest : AppTest() {
    /**
     * One full-size ARGB canvas shared by every frame; mainLoop draws into it but no assertion
     * reads its pixels.
     */
    private val canvas = Canvas(Bitmap.createBitmap(1080, 2340, Bitmap.Config.ARGB_8888))

    @Test
    fun zouzouButtonStartsTheRainWhoseTappedPacketsPayAndPayAgainAfterAVideo() {
        val main = launch().get()
        val zou = zouzou(main)
        waitUntil { zou.isHbyDataReady }
        zou.requireView().findViewById<View>(R.id.ivBtnHby).performClick()
        val hby = follow(HbyGame::class.java).get()
        val scene = rain(hby)
        // A lasttime above zero shows the server has recorded this rain as started, so the later
        // count of 1 belongs to this round.
        waitUntil { serverData("game/hongbaoyu/info").getLong("lasttime") > 0 }

        val tapped = mutableSetOf<HbSprite>()
        // Each pass runs one frame and taps the newest packet only if tapped.add accepts it, so
        // three different packets are hit and one already tapped is never tapped again.
        while (tapped.size < 3) {
            frames(hby, 1)
            scene.lstHb.lastOrNull()?.takeIf { tapped.add(it) }?.let { tap(hby, it.x, it.y) }
        }
        // One more frame lets the third tap be counted before the totals are read.
        frames(hby, 1)
        // Three packets at 2 coins each give 6.
        assertEquals(6, scene.coins)
        assertEquals("6", scene.lbCoin.text)
        val coins = serverCoins()
        val exit = waitForDialog<HbyExitDialog>(hby)
        assertEquals("x6", exit.tvCoin.text.toString())
        // The server credits the rain's 6 coins and counts one rain for the day.
        waitUntil { serverCoins() == coins + 6 && serverData("game/hongbaoyu/info").getInt("count") == 1 }
        exit.findViewById<View>(R.id.btnDouble).performClick()
        // The double button pays the same 6 again, so both the server total and the app's own coin
        // reach coins + 12.
        waitUntil { serverCoins() == coins + 12 && AppUtil.coin == coins + 12 }
        assertEquals("恭喜获得6额外奖励!", ShadowToast.getTextOfLatestToast())
        assertTrue(hby.isFinishing)

        // A second try straight away is refused, since the server's last rain time is now recent.
        zou.requireView().findViewById<View>(R.id.ivBtnHby).performClick()
        assertEquals("时间还未到!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun aCountdownThenTenSecondsOfPacketsTwoOfThemBigAndNoneTappedGivesNothing() {
        launch()
        val hby = start(HbyGame::class.java).get()
        // The surface is given here directly instead of through rain, so the countdown frames can
        // be counted from the start.
        hby.renderView.surfaceChanged(hby.renderView.holder, PixelFormat.RGBA_8888, 1080, 2340)
        // After 71 frames of 50 ms, about 3.55 s, the countdown scene is still current.
        frames(hby, 1 + 70)
        assertTrue(hby.director.curScene is ReadyScene)
        val scene = rain(hby)
        // 21 more frames are just over a second of rain, so the ten-second timer reads 9.
        frames(hby, 21)
        assertEquals("倒计时:9s", scene.lbTime.text)
        // LinkedHashSet keeps spawn order, so index i below is the i-th packet spawned, and adding
        // the whole list each frame never counts a packet twice.
        val spawned = LinkedHashSet<HbSprite>(scene.lstHb)
        while (!scene.hbCreatorEnd) {
            frames(hby, 1)
            spawned += scene.lstHb
        }
        assertEquals("倒计时:0s", scene.lbTime.text)
        // one every quarter of a second, on 50 ms frames
        assertTrue("${spawned.size} packets", spawned.size in 30..40)
        spawned.forEachIndexed { i, hb ->
            if (i == 7 || i == 17) assertTrue(hb.coin in listOf(18, 28, 38, 48)) else assertEquals(2, hb.coin)
        }

        val empty = waitForDialog<HbyEmptyDialog>(hby)
        assertTrue(scene.children!!.none { it is HbSprite })
        // A rain with no taps still counts toward the day's limit.
        waitUntil { serverData("game/hongbaoyu/info").getInt("count") == 1 }
        empty.findViewById<View>(R.id.btnClose).performClick()
        assertTrue(hby.isFinishing)
    }

    @Test
    fun theRainWaitsTenMinutesAfterTheLastOneAndStopsAtTheDailyCount() {
        val main = launch().get()
        val zou = zouzou(main)
        waitUntil { zou.isHbyDataReady }
        // Drains the activities started so far, so nextStarted below sees only what the button
        // starts.
        generateSequence { nextStarted() }.count()
        val now = AppUtil.getSysTime()
        // 599 s is one second short of the ten-minute gap; 600 s with 9 rains is allowed; 3600 s
        // with 10 rains meets the daily cap.
        for ((secondsAgo, count, toast) in listOf(Triple(599, 0, "时间还未到!"), Triple(600, 9, null), Triple(3600, 10, "今日已达上限!"))) {
            // Sets the cached info directly: the last rain's time in ms and the day's count.
            AppCache.hbyInfo = HbyInfo(now - secondsAgo * 1000L, count)
            ShadowToast.reset()
            zou.btnHbyClicked()
            assertEquals(toast, ShadowToast.getTextOfLatestToast())
            // HbyGame starts only in the case that shows no toast.
            assertEquals(if (toast == null) HbyGame::class.java.name else null, nextStarted()?.component?.className)
        }
    }

    @Test
    fun aChainGivenToParallelRunsFromItsFirstStep() {
        val node = Node()
        val parallel = Parallel(MoveBy(1f, 10f, 0f).moveBy(1f, 0f, 5f)).apply { target = node }
        // The two steps last 1 s each; 25 steps of 0.1 s cover 2.5 s, so both finish and the node
        // ends moved 10 in x and 5 in y.
        repeat(25) { parallel.execute(0.1f) }
        assertTrue(parallel.end)
        assertEquals(10f, node.x, 0.01f)
        assertEquals(5f, node.y, 0.01f)
    }

    /** Gives the engine its surface and runs frames through the countdown to the falling packets. */
    private fun rain(hby: HbyGame): GameScene {
        hby.renderView.surfaceChanged(hby.renderView.holder, PixelFormat.RGBA_8888, 1080, 2340)
        // Each round runs one frame before checking, so the countdown plays out at one 50 ms frame
        // per round.
        waitUntil { frames(hby, 1); hby.director.curScene is GameScene }
        return hby.director.curScene as GameScene
    }

    /** The render thread's frames, [ms] each on its clock, each with the main looper's share of time. */
    private fun frames(hby: HbyGame, n: Int, ms: Long = 50) = repeat(n) {
        // Setting the last frame time ms back makes mainLoop measure that much elapsed, plus the
        // little time the call itself takes.
        hby.director.mLastTimeMs = System.currentTimeMillis() - ms
        hby.director.mainLoop(canvas)
        // The main looper's clock moves by the same ms, so posted work and timers keep step with
        // the game.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms))
    }

    /** A finger put down at the design point (x, y), as the screen reports it to the render view. */
    private fun tap(hby: HbyGame, x: Float, y: Float) {
        val v = hby.renderView
        val scale = hby.director.windowAdapter.scale
        // Design coordinates are centred on the screen, so each is scaled and then shifted by half
        // the view's real size; with scale 2 on a 1080-wide view, x = -100 lands at 340.
        v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x * scale + v.realWidth / 2, y * scale + v.realHeight / 2, 0))
    }

    private inline fun <reified T> waitForDialog(hby: HbyGame): T {
        // A frame runs each round so dialogs the game opens can appear; the wait ends once the
        // newest dialog is a T and showing.
        waitUntil { frames(hby, 1); ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }


    /**
     * The coins the server holds for the current user.
     */
    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")
}
