/*
 * Drives the dashboard fragment of a launched MainActivity against the test server. The tests walk
 * a step counter, tap the step award, the bubbles, the red packets and the shortcuts, and move the
 * server's clock to see what comes back and when. The helpers at the top are shared by all the
 * tests. open launches the app and waits for the fragment to be ready, board reads the server's
 * dashboard record, and startedBy clears queued starts before it clicks, so the start it returns
 * belongs to that click. A clock move takes effect only at the next login, so each serverAt call
 * is followed by open.
 */
package com.garterex

import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import com.cy.game.CyHomeActivity
import com.dorvazo.game.HbyGame
import com.garterex.activitys.BuShuDaKaActivity
import com.garterex.activitys.ChiFanActivity
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.activitys.MeiRiYunDongActivity
import com.garterex.activitys.TianTianHongBaoActivity
import com.garterex.activitys.ZaoWanDaKaActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.BigAwardDialog
import com.garterex.models.ZouViewModel
import com.jf.game.JfGame
import com.zp.game.ZpGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime

class ZouzouFragmentTest : AppTest() {
    private lateinit var main: MainActivity

    /**
     * single() fails the test unless exactly one ZouzouFragment is attached, so a missing or
     * duplicated fragment shows up at once.
     */
    private fun zou() = main.supportFragmentManager.fragments.filterIsInstance<ZouzouFragment>().single()

    private fun text(id: Int) = main.findViewById<TextView>(id).text.toString()

    private fun click(id: Int) = main.findViewById<View>(id).performClick()

    private fun board() = serverData("dashboard/info")

    /** Moves the server clock (and so the app's, at its next login) to [ms]. */
    private fun serverAt(ms: Long) {
        // The offset is taken against the real clock at the moment of the call; for example a
        // target two hours ahead gives an offset of 7,200,000 ms.
        server.clockOffsetMs = ms - System.currentTimeMillis()
    }

    /**
     * The default adds a new step counter on each call, so tests that relaunch pass the same
     * counter to keep all their steps on one sensor.
     */
    private fun open(counter: android.hardware.Sensor = addStepCounter()) {
        main = launch(counter).get()
        waitUntil { zou().isReady }
    }

    /** Clicks [id] and returns the class name of the activity that click started, if any. */
    private fun startedBy(id: Int): String? {
        // Empties every start still queued from earlier clicks, so the intent read after this
        // click can only come from it, and null then means the click started nothing.
        generateSequence { nextStarted() }.count()
        Thread.sleep(510)   // the shortcuts share one listener that drops clicks within 500 ms
        click(id)
        settle(100)
        return nextStarted()?.component?.className
    }

    @Test
    fun dashboardShowsTheWalkAndPaysTheNewUserStepAndFreeCoins() {
        val counter = addStepCounter()
        open(counter)
        // The counter reads 2600 and the dashboard is expected to show 1600, so the day's count
        // starts from a reading 1000 below the counter.
        walk(counter, 2600)
        waitUntil { text(R.id.tvCount) == "1600" }
        // The expected distance and energy equal 1600 × 0.00052 km, which is 0.832 and is shown as
        // 0.83, and 1600 × 0.03.
        assertEquals(listOf("0.83", "16:03", "48.00"), listOf(text(R.id.tvDistance), text(R.id.tvSpendTime), text(R.id.tvEnergy)))

        // a new user is greeted with the big red packet, worth 388 coins
        val big = ShadowDialog.getLatestDialog() as BigAwardDialog
        big.findViewById<View>(R.id.btnOpen).performClick()
        assertEquals(388, (ShadowDialog.getLatestDialog() as AwardDialog).coinCount)
        // The greeting is confirmed on the server, not just in the dialog.
        waitUntil { board().getInt("firstused") == 1 }

        // step awards: 1600 steps reach 500 and then 1500
        waitUntil { text(R.id.btnBoard) == "500步领取30金币" }
        click(R.id.btnBoard)
        assertEquals(30, (ShadowDialog.getLatestDialog() as AwardDialog).coinCount)
        waitUntil { board().getInt("award_id") == 500 }
        waitUntil { text(R.id.btnBoard) == "1500步领取45金币" }
        click(R.id.btnBoard)
        waitUntil { board().getInt("award_id") == 1500 }
        // the next award waits for its steps
        waitUntil { text(R.id.btnBoard) == "3000步领取60金币" }
        click(R.id.btnBoard)
        assertEquals("步数不够,请先完成步数再领取!", ShadowToast.getTextOfLatestToast())
        settle(500)
        // After the refused click and half a second's wait, the server's award_id is still 1500,
        // so nothing was paid.
        assertEquals(1500, board().getInt("award_id"))

        // the hourly bubble pays once, then leads to the turntable
        click(R.id.iv_coin_1)
        waitUntil { board().getLong("cointime1") > 0 }
        assertEquals(ZpGame::class.java.name, startedBy(R.id.iv_coin_1))

        // the daily red packet plays a video first, then leads to the red-packet rain
        click(R.id.iv_dailyCoin)
        waitUntil { board().getInt("daily_money_state") == 1 }
        assertEquals(88, (ShadowDialog.getLatestDialog() as AwardDialog).coinCount)
        assertEquals(1, serverData("task/info").getJSONObject("daily_video").getInt("count"))
        assertEquals(HbyGame::class.java.name, startedBy(R.id.iv_dailyCoin))
    }

    @Test
    fun eachShortcutOpensItsScreen() {
        open()
        val shortcuts = mapOf(
            R.id.btnTTHBS to TianTianHongBaoActivity::class.java, R.id.ibZaoWanDaKa to ZaoWanDaKaActivity::class.java,
            R.id.ibHeShuiDaKa to HeShuiDaKaActivity::class.java, R.id.ibChiFanBuTie to ChiFanActivity::class.java,
            R.id.ibMeiRiYunDong to MeiRiYunDongActivity::class.java, R.id.ibBuShuDaKa to BuShuDaKaActivity::class.java,
            R.id.btnBs to BuShuDaKaActivity::class.java, R.id.btnChengyu to CyHomeActivity::class.java,
            R.id.btnZhuanPan to ZpGame::class.java, R.id.btnJiFu to JfGame::class.java, R.id.ivBtnHby to HbyGame::class.java,
        )
        // The resource entry name is the assertion message, so a failure names the button;
        // ibBuShuDaKa and btnBs both lead to BuShuDaKaActivity.
        shortcuts.forEach { (id, cls) -> assertEquals(main.resources.getResourceEntryName(id), cls.name, startedBy(id)) }
    }

    @Test
    fun freeCoinsComeBackAfterTheirHoursAndTheRainCountsDownTenMinutes() {
        val counter = addStepCounter()
        // The server clock is set to 10:00 Shanghai time, so every later clock in this test, at
        // most about three hours on, stays on the same day there.
        serverAt(ZonedDateTime.now(ZoneId.of("Asia/Shanghai")).with(LocalTime.of(10, 0)).toInstant().toEpochMilli())
        open(counter)
        listOf(R.id.iv_coin_1, R.id.iv_coin_2, R.id.iv_coin_3).forEach { click(it) }
        waitUntil { board().getLong("cointime3") > 0 && board().getLong("cointime2") > 0 }
        val claimed = board()
        // The later of the first two claim times bounds when both of those bubbles return; the
        // third bubble is timed on its own.
        val (coin12, coin3) = maxOf(claimed.getLong("cointime1"), claimed.getLong("cointime2")) to claimed.getLong("cointime3")
        serverGet("game/hongbaoyu/start")
        // lasttime is the rain's start, which its ten-minute countdown runs from.
        val rain = serverData("game/hongbaoyu/info").getLong("lasttime")

        // Five minutes into the rain's ten, the countdown reads 04:xx and the rain won't open.
        // Bubbles 1 and 3 were claimed within the hour, so they still lead to their games.
        serverAt(rain + 5 * 60_000)
        open(counter)
        assertEquals(ZpGame::class.java.name, startedBy(R.id.iv_coin_1))
        assertEquals(JfGame::class.java.name, startedBy(R.id.iv_coin_3))
        waitUntil { text(R.id.tvLastHybTime).startsWith("04:") }
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.tvLastHybTime).visibility)
        assertEquals(null, startedBy(R.id.ivBtnHby))
        assertEquals("时间还未到!", ShadowToast.getTextOfLatestToast())

        // At 61 minutes after bubbles 1 and 2 were claimed, they pay again and start nothing.
        // Bubble 3 still leads to its game, and the rain, past its ten minutes, opens.
        serverAt(coin12 + 61 * 60_000)
        open(counter)
        assertEquals(null, startedBy(R.id.iv_coin_1))
        assertEquals(null, startedBy(R.id.iv_coin_2))
        assertEquals(JfGame::class.java.name, startedBy(R.id.iv_coin_3))
        assertEquals(HbyGame::class.java.name, startedBy(R.id.ivBtnHby))

        // At 121 minutes after bubble 3 was claimed, it pays again and its claim time moves past
        // the one recorded earlier.
        serverAt(coin3 + 121 * 60_000)
        open(counter)
        assertEquals(null, startedBy(R.id.iv_coin_3))
        waitUntil { board().getLong("cointime3") > coin3 }
    }

    @Test
    fun theRainClockStoppedAndStartedWithinASecondTicksOncePerSecond() {
        val model = ZouViewModel()
        var ticks = 0
        // The calls go tick, stop, tick back to back. If the first clock kept running next to the
        // second, the count would about double. One clock over 3.5 s stays within four, allowing
        // one tick at the start and one at each of 1, 2 and 3 s.
        model.tick { ticks++ }
        model.stopTick()
        model.tick { ticks++ }
        settle(3500)
        assertTrue("$ticks ticks in 3.5 s", ticks <= 4)
    }

    @Test
    fun aFailedLoginShowsTheReloginPanelWhichLogsIn() {
        agree()
        addStepCounter()
        val cm = shadowOf(app.getSystemService(ConnectivityManager::class.java))
        // Keeps the active network so it can be put back after the failed login.
        val network = app.getSystemService(ConnectivityManager::class.java).activeNetworkInfo
        // With no active network, the login on the way in fails and the main screen shows the
        // error panel.
        cm.setActiveNetworkInfo(null)
        start(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        main = follow(MainActivity::class.java).get()
        assertEquals(View.VISIBLE, main.findViewById<View>(R.id.rlError).visibility)

        cm.setActiveNetworkInfo(network)
        // With the network back, the relogin button logs in; the panel hides and the fragment gets
        // its info.
        click(R.id.btnReLogin)
        waitUntil { AppUtil.isLogin() && zou().isReady }
        assertEquals(View.GONE, main.findViewById<View>(R.id.rlError).visibility)
        assertTrue(zou().mInfo != null)
    }
}
