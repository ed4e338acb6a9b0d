/*
 * Runs the step screens with the default time zone set to Shanghai, so day boundaries, yyyyMMdd
 * day numbers and the test's own dates all agree with the server. Steps come from a step counter
 * added by the test. launch is given a starting reading, walk raises it, and the day's count is
 * the difference, for example 2500 − 1000 = 1500. Past days are made by moving
 * server.clockOffsetMs back and sending user/sync and user/update/target directly, then returning
 * the offset to zero before the real launch. Screens are reached through the "mine" tab with
 * fromMine, and picker values are set with pick.
 */
package com.garterex.activitys

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.MainActivity
import com.garterex.R
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.BodyHelpDialog
import com.garterex.dialogs.BsTargetDialog
import com.garterex.dialogs.SinglePicker
import com.garterex.models.BsRecord
import com.garterex.services.ServerService
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAlertDialog
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId
import java.util.TimeZone

/** The step punch-in, the step history, body info and the step tools, on a phone set to China's time. */
class StepScreensTest : AppTest() {
    private val sh = ZoneId.of("Asia/Shanghai")
    /**
     * This is read when the test instance is built, before inChina runs, so it holds the zone that
     * zoneBack restores.
     */
    private val deviceZone = TimeZone.getDefault()

    /**
     * Every test runs on Shanghai time; zoneBack puts the saved zone back so later tests see the
     * device's own zone.
     */
    @Before
    fun inChina() = TimeZone.setDefault(TimeZone.getTimeZone(sh))

    @After
    fun zoneBack() = TimeZone.setDefault(deviceZone)


    /**
     * Returns one string per id, in the order the ids are given.
     */
    private fun text(a: Activity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }


    /** Opens the screen behind [id] on the "mine" tab. */
    private fun <T : Activity> fromMine(main: MainActivity, id: Int, cls: Class<T>): T {
        main.findViewById<View>(R.id.rbWode).performClick()
        // Waits until the tab has put the target view on screen; a click made sooner would find no
        // view.
        waitUntil { main.findViewById<View>(id) != null }
        main.findViewById<View>(id).performClick()
        return follow(cls).get()
    }

    @Test
    fun aLowerTargetIsKeptAndTheReachedTargetPaysOnce() {
        val counter = addStepCounter()
        // Sets the coins the server pays for this punch-in, so the screen text and the award can
        // both be checked against 80.
        server.bsDakaCoin = 80
        val main = launch(counter, 1000).get()
        walk(counter, 2500)
        // The reading goes from 1000 to 2500, so 1500 steps are counted today.
        waitUntil { AppUtil.user.bs == 1500 }
        val zou = zouzou(main)
        main.findViewById<View>(R.id.ibBuShuDaKa).performClick()
        val screen = follow(BuShuDaKaActivity::class.java).get()
        waitUntil { screen.isReady }
        // With the default target, 6000 − 1500 = 4500 steps are still missing, so the punch-in is
        // refused.
        assertEquals(listOf("达标打卡,可领取80金币", "还差4500步领取金币", "打卡"), text(screen, R.id.tvDesc, R.id.tvTipText, R.id.btnDaka))
        screen.btnDaka.performClick()
        assertEquals("步数未达标", ShadowToast.getTextOfLatestToast())

        screen.findViewById<View>(R.id.btnChgBtn_1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as BsTargetDialog
        // Setting the bar to 1234 shows a target of 1000.
        dialog.findViewById<SeekBar>(R.id.sbBar).progress = 1234
        assertEquals("1000", dialog.tvTarget.text.toString())
        dialog.findViewById<View>(R.id.btnClose).performClick()
        // The new target must reach both the server's login record and ServerService's local copy.
        waitUntil { serverData("user/login").getInt("bs_target") == 1000 && service().localUserInfo.bsTarget == 1000 }
        // 1500 steps now meet the target of 1000, so the button switches to claiming.
        waitUntil { screen.btnDaka.text == "领取" }
        val targetRow = screen.tvTarget.parent as ViewGroup
        assertEquals("目标1000步修改", (0 until targetRow.childCount).joinToString("") { (targetRow.getChildAt(it) as TextView).text })

        screen.btnDaka.performClick()
        assertEquals(80, (ShadowDialog.getLatestDialog() as AwardDialog).coinCount)
        // Paid once: the server status and the local last-award time are both set, and after a
        // pause the button reads as done.
        waitUntil { serverData("butie/bushu/info").getInt("bs_daka_status") == 1 }
        waitUntil { service().localUserInfo.bsInfo.lastAwardTimeMs > 0 }
        settle(1200)
        assertEquals("已打卡", screen.btnDaka.text.toString())
    }

    @Test
    fun historyFillsTheMissedDayAndShowsTheSelectedDay() {
        // three days ago 2000 steps of a target of 8000, then a day without the app, yesterday 4000 of 6000;
        // the step counter's readings reach the server as ServerService's periodic user/sync sends them
        val counter = addStepCounter()
        // Three days back, the reading goes from 1000 to 3000, so that day has 2000 steps; its
        // target is then set to 8000.
        server.clockOffsetMs = -3 * 24 * 3600_000L
        launch(counter, 1000)
        walk(counter, 3000)
        serverGet("user/sync?sys_bushu=3000")
        serverGet("user/update/target?target=8000")
        // Yesterday the reading goes to 7000, so that day has 7000 − 3000 = 4000 steps, with a
        // target of 6000. The day between gets no sync.
        server.clockOffsetMs = -1 * 24 * 3600_000L
        walk(counter, 7000)
        serverGet("user/sync?sys_bushu=7000")
        serverGet("user/update/target?target=6000")
        server.clockOffsetMs = 0

        // Today starts at a reading of 7000 and walks to 7500, which is 500 steps.
        val main = launch(counter, 7000).get()
        walk(counter, 7500)
        waitUntil { AppUtil.user.bs == 500 }
        val screen = fromMine(main, R.id.llBuShuRecord, BuShuRecordActivity::class.java)
        waitUntil { screen.isReady && screen.fullDatas.size == 4 }
        // Today's Shanghai date minus ago days, as an eight-digit yyyyMMdd number.
        fun day(ago: Long) = LocalDate.now(sh).minusDays(ago).toString().replace("-", "").toInt()
        // The missed day is filled with 0 steps and the 8000 target carried from the day before
        // it; today carries yesterday's 6000.
        assertEquals(listOf(BsRecord(day(3), 8000, 2000), BsRecord(day(2), 8000, 0), BsRecord(day(1), 6000, 4000),
            BsRecord(day(0), 6000, 500)), screen.fullDatas)
        val shown = intArrayOf(R.id.tvBs, R.id.tvInfo, R.id.tvDistance)
        // 500 of 6000 is 8.33%, shown with two integer digits; the distance is 500 × 0.00052 =
        // 0.26.
        assertEquals(listOf("500步", "完成08.33%,目标步数6000", "0.26"), text(screen, *shown))

        // Chart index 1 is the filled-in day and index 2 is yesterday. For yesterday, 4000 of 6000
        // is 66.67% and 4000 × 0.00052 = 2.08.
        screen.chart.highlightValue(1f, 0, true)
        assertEquals(listOf("0步", "完成00.00%,目标步数8000", "0.00"), text(screen, *shown))
        screen.chart.highlightValue(2f, 0, true)
        assertEquals(listOf("4000步", "完成66.67%,目标步数6000", "2.08"), text(screen, *shown))
    }

    /** Picks [value] in the picker that [button] opens: scrolls to it, taps it and confirms. */
    private fun pick(screen: Activity, button: Int, value: Int) {
        screen.findViewById<View>(button).performClick()
        val picker = ShadowDialog.getLatestDialog() as SinglePicker<*>
        val list = picker.findViewById<RecyclerView>(R.id.tvListView)
        // The value's place in the picker's data, which is also its adapter position.
        val at = picker.dataSource.indexOf(value)
        list.scrollToPosition(at)
        // RecyclerView binds only the rows near the screen, so the row's holder exists only once
        // the scroll has been laid out.
        waitUntil { list.findViewHolderForAdapterPosition(at) != null }
        list.findViewHolderForAdapterPosition(at)!!.itemView.performClick()
        picker.findViewById<View>(R.id.btnOk).performClick()
    }

    @Test
    fun bodyInfoIsKeptAndGivesTheBmiBandAndTheResult() {
        val main = launch().get()
        var screen = fromMine(main, R.id.llBodyInfo, BodyInfoActivity::class.java)
        val all = intArrayOf(R.id.tvSex, R.id.tvAge, R.id.tvHeight, R.id.tvWeight, R.id.tvBMI)
        // The default weight is 120 jin, at half a kilogram each, so BMI = 60 / 1.70² = 20.76.
        assertEquals(listOf("男", "20", "170 厘米", "120 斤", "20.76 理想"), text(screen, *all))
        screen.findViewById<View>(R.id.btnSex).performClick()
        // Item 1 of the sex list, which is stored as 1 below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1)
        pick(screen, R.id.btnAge, 30)
        pick(screen, R.id.btnWeight, 160)
        // 160 jin is 80 kg, and 80 / 1.70² = 27.68.
        assertEquals(listOf("女", "30", "170 厘米", "160 斤", "27.68 偏胖"), text(screen, *all))
        pick(screen, R.id.btnHeight, 180)
        // 80 / 1.80² = 24.69.
        assertEquals(listOf("180 厘米", "24.69 偏胖"), text(screen, R.id.tvHeight, R.id.tvBMI))
        val prefs = app.getSharedPreferences("body_info", Context.MODE_PRIVATE)
        // The picked values are stored in the body_info preferences.
        assertEquals(listOf(1, 30, 180, 160), listOf("sex", "age", "height", "weight").map { prefs.getInt(it, -1) })

        // A newly started screen shows the stored values, so they outlive the first screen.
        screen = start(BodyInfoActivity::class.java).get()
        assertEquals(listOf("女", "30", "180 厘米", "160 斤", "24.69 偏胖"), text(screen, *all))
        screen.findViewById<View>(R.id.btnBMI).performClick()
        assertEquals(listOf("24.69", "偏胖"), text(follow(BMIInfoActivity::class.java).get(), R.id.tvValue, R.id.tvState))

        // a woman's body fat 1.39 * 24.69 + 0.16 * 30 - 9 = 30.12 (the male term left out): overweight reads 微胖
        screen.findViewById<View>(R.id.btnBodyInfo).performClick()
        val result = follow(BodyResultActivity::class.java).get()
        assertTrue(text(result, R.id.tvResult)[0], text(result, R.id.tvResult)[0].contains("您的健康状态微胖,"))
        result.findViewById<View>(R.id.btnHelp).performClick()
        assertTrue(ShadowDialog.getLatestDialog() is BodyHelpDialog)
    }

    /**
     * Collects the text of every TextView under v, depth first; buttons are included because they
     * are TextViews.
     */
    private fun texts(v: View): List<String> = when (v) {
        is TextView -> listOf(v.text.toString())
        is ViewGroup -> (0 until v.childCount).flatMap { texts(v.getChildAt(it)) }
        else -> emptyList()
    }

    @Test
    fun stepToolsOpenFromTheMineTab() {
        val tools = fromMine(launch().get(), R.id.llTools, BsToolActivity::class.java)
        // Both titles must appear somewhere in the screen's view tree.
        assertTrue(texts(tools.window.decorView).containsAll(listOf("计步工具", "计步说明")))
        tools.findViewById<View>(R.id.ibBack).performClick()
        assertTrue(tools.isFinishing)
    }
}
