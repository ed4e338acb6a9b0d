/*
 * Runs the meal, water, sport and morning/evening subsidy screens and the daily match screen on
 * Shanghai time, each opened from its dashboard shortcut. serverAt sets the server to a time of
 * day before the app logs in, and that time decides which window each screen offers. Each test
 * then taps buttons and checks the shown texts, the AwardDialog coins, the server's info record
 * and the server's daily video count. That count grows when a reward or a make-up goes through a
 * video. server.failPath makes one server path fail, so the match test sees the failure toast
 * before its retry succeeds.
 */
package com.garterex.activitys

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.hardware.Sensor
import android.view.MotionEvent
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.activitys.fragments.MatchFragment1
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.MoneyDialog
import com.garterex.dialogs.ZaoCanDialog
import com.garterex.models.MatchData
import com.garterex.services.ServerService
import com.garterex.view.XView
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.LocalTime
import java.time.ZoneId
import java.time.ZonedDateTime
import java.util.TimeZone

/** The subsidy screens and the daily red-packet match, opened from the dashboard on a phone set to China's time. */
class SubsidyScreensTest : AppTest() {
    private val sh = ZoneId.of("Asia/Shanghai")
    private val deviceZone = TimeZone.getDefault()
    /**
     * One day in milliseconds, 86,400,000, used to move the server clock back whole days.
     */
    private val day = 24 * 3600_000L

    /**
     * Every test runs on Shanghai time; zoneBack puts back the zone read when the test instance
     * was built.
     */
    @Before
    fun inChina() = TimeZone.setDefault(TimeZone.getTimeZone(sh))

    @After
    fun zoneBack() = TimeZone.setDefault(deviceZone)

    /** Today's [hour]:[minute] on the server's clock, which the app takes at its next login. */
    private fun serverAt(hour: Int, minute: Int) {
        // For example, if it is now 15:00 in Shanghai, serverAt(12, 30) sets an offset of −2.5
        // hours, which is −9,000,000 ms.
        server.clockOffsetMs = ZonedDateTime.now(sh).with(LocalTime.of(hour, minute)).toInstant().toEpochMilli() - System.currentTimeMillis()
    }


    /**
     * The server's daily video count, compared before and after taps to tell whether a payout went
     * through a video.
     */
    private fun videos() = serverData("task/info").getJSONObject("daily_video").getInt("count")

    private fun text(a: Activity, vararg ids: Int) = ids.map { a.findViewById<TextView>(it).text.toString() }

    /**
     * Returns null when the latest dialog is not an AwardDialog, so a tap that pays nothing reads
     * as null.
     */
    private fun award() = (ShadowDialog.getLatestDialog() as? AwardDialog)?.coinCount


    /** Logs in and opens the screen behind the dashboard's shortcut [id]. */
    private fun <T : Activity> open(id: Int, cls: Class<T>, counter: Sensor = addStepCounter()): T {
        val main = launch(counter).get()
        val zou = zouzou(main)
        // The click only records the start; the activity is then built from that recorded intent.
        main.findViewById<View>(id).performClick()
        // Replies from a near server come in before the screen has started, as on a fast network.
        return Robolectric.buildActivity(cls, nextStarted()!!).create().also { settle(500) }.start().postCreate(null).resume().visible().get()
    }

    /**
     * Scrolls row i into view, waits for it to be bound and returns its button.
     */
    private fun row(list: RecyclerView, i: Int): Button {
        list.scrollToPosition(i)
        waitUntil { list.findViewHolderForAdapterPosition(i) != null }
        return list.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(R.id.btn)
    }

    @Test
    fun lunchIsPaidInItsWindowAfterAVideoAndMissedBreakfastFromTheList() {
        serverAt(12, 30)
        // 12:30 falls in the lunch window.
        val screen = open(R.id.ibChiFanBuTie, ChiFanActivity::class.java).also { s -> waitUntil { s.isReady } }
        assertEquals(listOf("午餐补贴 11:00-13:59", "领取午餐补贴"), text(screen, R.id.tvItemDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.btnDaka).performClick()
        // Lunch pays 188 coins, and the video count below shows the payout went through a video.
        waitUntil { award() == 188 }
        assertEquals("已经领取", text(screen, R.id.btnDaka)[0])
        waitUntil { serverData("butie/chifan/info").getInt("wucan") == 1 && service().localUserInfo.cfInfo.zhongTimeMs > 0 }
        assertEquals(1, videos())

        screen.findViewById<View>(R.id.btnDialog).performClick()
        val list = (ShadowDialog.getLatestDialog() as ZaoCanDialog).findViewById<RecyclerView>(R.id.rvChiFan)
        // Row 0 can be made up, row 1 is the lunch just taken and the three later rows are
        // pending.
        assertEquals(listOf("补领", "已领取", "待领取", "待领取", "待领取"), (0..4).map { row(list, it).text.toString() })
        // Tapping a pending row pays nothing, as the final check shows.
        row(list, 2).performClick()
        // Making up row 0 marks breakfast both on the server and locally.
        row(list, 0).performClick()
        waitUntil { serverData("butie/chifan/info").getInt("zaocan") == 1 && service().localUserInfo.cfInfo.zaoTimeMs > 0 }
        waitUntil { row(list, 0).text == "已领取" }
        val meals = serverData("butie/chifan/info")
        // The three later meals are still 0, and two videos were watched, one for lunch and one
        // for the make-up.
        assertEquals(listOf(0, 0, 0, 2), listOf("xiawucha", "wancan", "xiaoye").map { meals.getInt(it) } + videos())
    }

    @Test
    fun betweenMealsTheNextMealWaits() {
        serverAt(16, 45)
        val screen = open(R.id.ibChiFanBuTie, ChiFanActivity::class.java).also { s -> waitUntil { s.isReady } }
        // 16:45 is between meals, and the next window, 17:30–19:59, is not open yet.
        assertEquals(listOf("晚餐补贴 17:30-19:59", "时间未到"), text(screen, R.id.tvItemDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.btnDaka).performClick()
        settle(500)
        assertEquals(null, award())
        assertEquals(listOf(0, 0), listOf(serverData("butie/chifan/info").getInt("wancan"), videos()))
    }

    /** Taps [cup] (1..8) where the progress bar draws it. */
    private fun tapCup(screen: HeShuiDaKaActivity, cup: Int) {
        val bar = screen.hsProgress
        // The bar is drawn once before its bgDst, bgWidth and center are read.
        bar.draw(Canvas(Bitmap.createBitmap(AppUtil.dm.widthPixels, 200, Bitmap.Config.ARGB_8888)))
        // Eight cups sit over seven equal gaps: cup 1 at bgDst.left, cup 8 at bgDst.left +
        // bgWidth, and cup 5 four sevenths across.
        val x = bar.bgDst.left + (cup - 1) * bar.bgWidth / 7
        // A single down event on the bar's centre line at that x selects the cup.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, bar.center.y, 0))
    }

    @Test
    fun theCupOfTheHourIsFreeAMissedCupNeedsAVideoAndALaterCupWaits() {
        serverAt(12, 0)
        val screen = open(R.id.ibHeShuiDaKa, HeShuiDaKaActivity::class.java).also { s -> waitUntil { s.isReady } }
        fun cups() = serverData("butie/heshui/info").let { d -> (1..8).map { d.getInt("w$it") } }
        val shown = intArrayOf(R.id.tvTitle, R.id.tvTime, R.id.btnDaka)
        // 12:00 lies in the third cup's window, 11:30–13:15.
        assertEquals(listOf("第3杯水", "11:30-13:15", "第3杯打卡"), text(screen, *shown))
        screen.btnDaka.performClick()
        waitUntil { award() == 48 && screen.xView.state == XView.State.AlreadyDaKa }
        assertEquals("已经打卡", screen.btnDaka.text.toString())
        waitUntil { cups()[2] == 1 }
        // The cup of the hour paid 48 coins without a video.
        assertEquals(0, videos())

        tapCup(screen, 1)
        // Cup 1's window, 08:00–08:45, is past, so this is a make-up, and the video count rises to
        // 1.
        assertEquals(listOf("第1杯水", "08:00-08:45", "第1杯 补卡"), text(screen, *shown))
        screen.btnDaka.performClick()
        waitUntil { cups()[0] == 1 && screen.xView.state == XView.State.AlreadyDaKa }
        assertEquals(1, videos())

        tapCup(screen, 5)
        // Cup 5's window, 15:00–17:15, is still ahead, so the tap changes nothing and only cups 1
        // and 3 stay marked.
        assertEquals(listOf("第5杯水", "15:00-17:15", "时间还没到"), text(screen, *shown))
        screen.btnDaka.performClick()
        settle(500)
        assertEquals(listOf(1, 0, 1, 0, 0, 0, 0, 0), cups())
    }

    @Test
    fun aStartedSportCountsDownAloneAndPaysOnceItsTimeIsUp() {
        val counter = addStepCounter()
        fun sport(key: String) = serverData("butie/sport/info").getJSONObject(key)
        serverAt(10, 0)
        var screen = open(R.id.ibMeiRiYunDong, MeiRiYunDongActivity::class.java, counter).also { s -> waitUntil { s.isReady } }
        var list = screen.findViewById<RecyclerView>(R.id.rvSport)
        assertEquals("去运动", row(list, 0).text.toString())
        row(list, 0).performClick()     // jumping, one minute
        waitUntil { sport("yuanditiao").getLong("start") > 0 }
        // The countdown is read just after the start, so it shows either the full minute or one
        // second less.
        assertTrue(screen.tvTime.text.toString() in setOf("01:00", "00:59"))
        assertEquals(View.VISIBLE, screen.flTimeContainer.visibility)
        waitUntil { row(list, 0).text == "进行中" }
        // While one sport runs, another can't start, and the server keeps that sport's start at 0.
        row(list, 1).performClick()
        assertEquals("请完成正在进行的运动再进行下一次运动!", ShadowToast.getTextOfLatestToast())
        assertEquals(0L, sport("pingpangqiu").getLong("start"))

        // Two minutes later the one-minute sport is over, so the countdown is hidden and the row
        // offers its reward.
        serverAt(10, 2)
        screen = open(R.id.ibMeiRiYunDong, MeiRiYunDongActivity::class.java, counter).also { s -> waitUntil { s.isReady } }
        list = screen.findViewById(R.id.rvSport)
        assertEquals(View.INVISIBLE, screen.flTimeContainer.visibility)
        assertEquals("领取", row(list, 0).text.toString())
        row(list, 0).performClick()
        // The reward is 20 coins, and the server then marks the sport done.
        assertEquals(20, award())
        waitUntil { sport("yuanditiao").getInt("state") == 1 }
        waitUntil { row(list, 0).text == "已领取" }
    }

    @Test
    fun sportsStartOnlyFromFiveInTheMorning() {
        // 4:30 is before the 05:00 start, so the tap is refused, the server records no start and
        // the row is unchanged.
        serverAt(4, 30)
        val screen = open(R.id.ibMeiRiYunDong, MeiRiYunDongActivity::class.java).also { s -> waitUntil { s.isReady } }
        val list = screen.findViewById<RecyclerView>(R.id.rvSport)
        row(list, 0).performClick()
        assertEquals("请在05:00 - 23:00之间进行运动...", ShadowToast.getTextOfLatestToast())
        settle(500)
        assertEquals(0L, serverData("butie/sport/info").getJSONObject("yuanditiao").getLong("start"))
        assertEquals("去运动", row(list, 0).text.toString())
    }

    /** Server state: morning done, evening done, videos watched. */
    private fun checkIns() = serverData("butie/zaowan/info").let { listOf(it.getInt("zaoExecuted"), it.getInt("wanExecuted")) } + videos()

    /**
     * Waits until the window text is filled in, which shows the screen has its data.
     */
    private fun openZaoWan() = open(R.id.ibZaoWanDaKa, ZaoWanDaKaActivity::class.java).also { s ->
        waitUntil { text(s, R.id.tvTimeDesc)[0].isNotEmpty() }
    }

    @Test
    fun theMorningCheckInIsFreeInItsWindowWhileTheEveningWaits() {
        serverAt(7, 0)
        val screen = openZaoWan()
        // 7:00 lies in the morning window, so the check-in pays 58 coins without a video, as
        // checkIns shows.
        assertEquals(listOf("早上打卡 05:00-09:00", "打卡"), text(screen, R.id.tvTimeDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.btnDaka).performClick()
        assertEquals(58, award())
        assertEquals("已打卡", text(screen, R.id.btnDaka)[0])
        waitUntil { checkIns() == listOf(1, 0, 0) }

        screen.findViewById<View>(R.id.ibToggle).performClick()
        // The toggle shows the evening, whose window, 18:00–23:00, is still ahead, so tapping
        // changes nothing.
        assertEquals(listOf("晚上打卡 18:00-23:00", "时间还未到"), text(screen, R.id.tvTimeDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.btnDaka).performClick()
        settle(500)
        assertEquals(listOf(1, 0, 0), checkIns())
    }

    @Test
    fun aMissedMorningIsMadeUpInTheEveningThroughAVideo() {
        // At 20:00 the evening is open. The morning, shown through the toggle, was missed and is
        // made up, which counts one video.
        serverAt(20, 0)
        val screen = openZaoWan()
        assertEquals(listOf("晚上打卡 18:00-23:00", "打卡"), text(screen, R.id.tvTimeDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.ibToggle).performClick()
        assertEquals(listOf("早上打卡 05:00-09:00", "补卡"), text(screen, R.id.tvTimeDesc, R.id.btnDaka))
        screen.findViewById<View>(R.id.btnDaka).performClick()
        waitUntil { checkIns() == listOf(1, 0, 1) }
        assertEquals("已打卡", text(screen, R.id.btnDaka)[0])
        assertEquals(58, award())
    }

    /**
     * The Shanghai date plusDays away, as yyyyMMdd digits, used in match titles and ids.
     */
    private fun dayInt(plusDays: Long) = LocalDate.now(sh).plusDays(plusDays).toString().replace("-", "")

    /** Each match listed, top to bottom: title, flag, button (empty when hidden) and description. */
    private fun matches(screen: TianTianHongBaoActivity): List<List<String>> {
        // Only children with a tvFlag are match rows; the other children of contentLayout are
        // skipped.
        val list = screen.supportFragmentManager.fragments.filterIsInstance<MatchFragment1>().single().contentLayout
        return (0 until list.childCount).map { list.getChildAt(it) }.filter { it.findViewById<View>(R.id.tvFlag) != null }
            .map { v -> listOf(R.id.tvTitle, R.id.tvFlag, R.id.btn, R.id.tvDesc).map { v.findViewById<TextView>(it) }
                .map { if (it.visibility == View.VISIBLE) it.text.toString() else "" } }
    }

    private fun matchButton(screen: TianTianHongBaoActivity, title: String): Button {
        val list = screen.supportFragmentManager.fragments.filterIsInstance<MatchFragment1>().single().contentLayout
        // Finds the row whose title is the day in brackets; children without a tvTitle give null
        // and never match.
        return (0 until list.childCount).map { list.getChildAt(it) }
            .first { it.findViewById<TextView>(R.id.tvTitle)?.text == "[${title}期]" }.findViewById(R.id.btn)
    }

    @Test
    fun aMatchJoinedAfterAVideoAndWalkedIsPaidTheDayAfter() {
        val counter = addStepCounter()
        // Two days back, the server's today is dayInt(-2), so that day's match runs, the next
        // day's takes entries and the one before has ended.
        server.clockOffsetMs = -2 * day
        var screen = open(R.id.btnTTHBS, TianTianHongBaoActivity::class.java, counter).also { s -> waitUntil { s.isReady } }
        assertEquals(listOf(
            listOf("[${dayInt(-1)}期]", "报名中", "看视频报名", "报名截止时间23:59:59"),
            listOf("[${dayInt(-2)}期]", "进行中", "未报名", "活动结束时间:今日23:59:59"),
            listOf("[${dayInt(-3)}期]", "已结束", "", "您未报名此次活动")), matches(screen))
        // The first entry fails on the server and shows the failure toast, and the retry succeeds.
        server.failPath = "match/join"
        matchButton(screen, dayInt(-1)).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "报名失败!" }
        server.failPath = null
        matchButton(screen, dayInt(-1)).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "报名成功!" }
        assertEquals("已报名", matchButton(screen, dayInt(-1)).text.toString())
        // The match id is the day's digits followed by 1.
        assertEquals("${dayInt(-1)}1".toInt(), serverGet("match/info").getJSONArray("userMatch").getJSONObject(0).getInt("match_id"))
        // with an entry taken, a list of one match shows that one row
        val fragment = screen.supportFragmentManager.fragments.filterIsInstance<MatchFragment1>().single()
        fragment.updateUI(3000, screen.tthbsData!!.m3.let { MatchData(arrayListOf(it.matchLst[0]), it.relatedLst) })
        assertEquals(1, matches(screen).size)

        // that day 3000 steps reach the server, as ServerService's periodic user/sync sends them
        server.clockOffsetMs = -1 * day
        // The match entered the day before runs on this day.
        walk(counter, 4000)
        serverGet("user/sync?sys_bushu=4000")
        server.clockOffsetMs = 0

        // Back at today, the entered match has ended and offers its reward.
        screen = open(R.id.btnTTHBS, TianTianHongBaoActivity::class.java, counter).also { s -> waitUntil { s.isReady } }
        assertEquals(listOf("[${dayInt(-1)}期]", "已结束", "领取", "您可以领取奖励"), matches(screen)[0])
        // The award follows the same pattern: the first try fails on the server and the retry
        // succeeds.
        server.failPath = "match/award"
        matchButton(screen, dayInt(-1)).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "领取奖励失败!" }
        server.failPath = null
        matchButton(screen, dayInt(-1)).performClick()
        waitUntil { ShadowDialog.getLatestDialog() is MoneyDialog }
        val money = serverData("user/login").getInt("money")
        // money is kept in ten-thousandths, so 3000 would show as 0.30; the local user's money
        // must equal the server's.
        assertEquals("恭喜获得%.2f元".format(money / 10000f), ShadowDialog.getLatestDialog().findViewById<TextView>(R.id.tvAward).text)
        assertEquals(money, AppUtil.user.money)
        // After claiming, the row reads as claimed; it is found by its title rather than by its
        // position.
        assertEquals(listOf("[${dayInt(-1)}期]", "已结束", "已领取", "您已经领取奖励"), matches(screen).first { it[0] == "[${dayInt(-1)}期]" })
    }
}
