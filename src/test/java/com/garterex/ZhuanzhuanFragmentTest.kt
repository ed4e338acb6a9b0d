/*
 * Tests the Zhuanzhuan tab's sign-in strip and daily task list against the server's counts. The
 * server clock is pinned to noon Shanghai time so no day rolls over during a test. To move a day
 * on, a test raises server.clockOffsetMs and calls relaunch, which tears down the old main screen
 * and logs in again so the app takes the server's time. openZhuan waits for the fragment's
 * isReady, and row scrolls the task list to a titled entry and waits for its bound holder.
 * serverUser and serverTask read the user record and one task's count and state.
 */
package com.garterex

import android.os.Looper
import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cy.game.CyHomeActivity
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.vo.ViewHolder
import com.zp.game.ZpGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration
import java.time.LocalDate
import java.time.ZoneId

@Config(qualifiers = "w360dp-h780dp")     // a phone's screen, with room for the task list under the sign strip
class ZhuanzhuanFragmentTest : AppTest() {
    @Test
    fun signsOncePerServerDayBehindAVideoAndTheServerHoldsTheCoins() {
        // Pinned first, so the login inside launch already sees noon.
        pinServerNoon()
        var main = launch()
        var f = openZhuan(main)
        assertEquals("已经签到0天", f.text(R.id.tvSignInfo))
        assertEquals("可签到", f.text(R.id.tv_1))
        f.requireView().findViewById<View>(R.id.iv_1).performClick()
        val award = waitDialog<AwardDialog>()
        // Day 1 of the sign-in pays 100.
        assertEquals("恭喜获得100金币", award.text(R.id.tvMsg))
        // the give-up link answers only after giveupDoubleRewardDelay
        val drop = award.findViewById<TextView>(R.id.tvDrop)
        drop.performClick()
        // Alpha 0 and a dialog still showing mean the first click did nothing.
        assertEquals(0f, drop.alpha)
        assertTrue(award.isShowing)
        waitUntil { serverUser().getInt("coin") == 100 }
        assertEquals(100, AppUtil.user.coin)
        assertEquals(1, serverTask("daily_video").getInt("count"))      // the sign-in video counted
        assertEquals(listOf("已经签到1天", "已签到", "第2天"), listOf(f.text(R.id.tvSignInfo), f.text(R.id.tv_1), f.text(R.id.tv_2)))
        f.requireView().findViewById<View>(R.id.iv_2).performClick()
        // Day 2 cannot be signed on the same server day.
        assertEquals("还没到签到时间!", ShadowToast.getTextOfLatestToast())
        // Advancing the main looper by exactly the configured delay makes the link answer, so the
        // next click closes the dialog.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(AppUtil.serverConfig.giveupDoubleRewardDelay.toLong()))
        drop.performClick()
        assertFalse(award.isShowing)

        // a new login the same server day: still signed
        main = relaunch(main)
        f = openZhuan(main)
        assertEquals(listOf("已签到", "第2天"), listOf(f.text(R.id.tv_1), f.text(R.id.tv_2)))

        // the next server day: day 2 can be signed, for 150
        server.clockOffsetMs += 24 * 3600_000L
        main = relaunch(main)
        f = openZhuan(main)
        assertEquals("可签到", f.text(R.id.tv_2))
        f.requireView().findViewById<View>(R.id.iv_2).performClick()
        assertEquals("恭喜获得150金币", waitDialog<AwardDialog>().text(R.id.tvMsg))
        waitUntil { serverUser().getInt("coin") == 250 }
        // Two days signed: 100 + 150 = 250 coins held by the server.
        assertEquals(2, serverUser().getInt("signed_count"))
    }

    @Test
    fun tasksFollowTheServerCountsAndAreClaimedOnceReached() {
        pinServerNoon()
        val main = launch()
        val f = openZhuan(main)
        // The video task starts at 0 of 5, with the go-do button.
        assertEquals(listOf("(0/5)", "去完成"), row(f, "看视频领金币").let { listOf(it.tvTargetValue.text.toString(), it.btn.text.toString()) })
        // Each press plays one video, and the loop waits until both the server count and the row
        // reach n before the next press, so presses never overlap.
        for (n in 1..5) {
            row(f, "看视频领金币").btn.performClick()
            waitUntil { serverTask("daily_video").getInt("count") == n && row(f, "看视频领金币").tvTargetValue.text.toString() == "($n/5)" }
        }
        // At 5 of 5 the button turns to claim.
        assertEquals("领取", row(f, "看视频领金币").btn.text.toString())
        val coins = AppUtil.user.coin
        row(f, "看视频领金币").btn.performClick()
        val award = waitDialog<AwardDialog>()
        assertEquals("恭喜获得40金币", award.text(R.id.tvMsg))
        // Claiming pays 40, and state 1 on the server marks the task as claimed.
        waitUntil { serverTask("daily_video").getInt("state") == 1 }
        assertEquals(coins + 40, serverUser().getInt("coin"))
        assertEquals(coins + 40, AppUtil.user.coin)
        award.dismiss()
        row(f, "看视频领金币").btn.performClick()
        // A press on the claimed row opens no dialog; the latest dialog is still the dismissed
        // one.
        assertFalse(ShadowDialog.getLatestDialog().isShowing)
        assertEquals("已领取", row(f, "看视频领金币").btn.text.toString())

        // "去完成" opens the task's screen, game or tab
        generateSequence { nextStarted() }.count()       // past the screens started so far
        for ((title, screen) in listOf("喝水打卡" to HeShuiDaKaActivity::class, "玩转盘" to ZpGame::class, "成语闯关" to CyHomeActivity::class)) {
            row(f, title).btn.performClick()
            assertEquals(screen.java.name, nextStarted()?.component?.className)
        }
        // The bind-WeChat task switches to the Wode tab instead of starting a screen.
        row(f, "绑定微信").btn.performClick()
        waitUntil { main.get().supportFragmentManager.fragments.any { it is WodeFragment } }
    }

    @Test
    fun theStepTargetIsClaimedTheDayItIsWalked() {
        pinServerNoon()
        val counter = addStepCounter()
        val main = launch(counter, sysSteps = 1000)
        // Today's steps are the counter total minus a base; with 1000 reported and bs steps today,
        // the base is 1000 - bs, so base + 5999 means 5999 steps today.
        val total = 1000 - AppUtil.user.bs     // the counter's total at 0 steps today
        walk(counter, total + 5999)
        waitUntil { AppUtil.user.bs == 5999 }
        // 5999 is one short of the 6000 target, so the row still offers go-do.
        assertEquals("去完成", row(openZhuan(main), "目标步数").btn.text.toString())

        main.get().findViewById<RadioButton>(R.id.rbZouzou).performClick()
        walk(counter, total + 6500)
        // 6500 passes the target, and the server's count is awaited before the tab is reopened.
        waitUntil { serverTask("daily_bushu").getInt("count") >= 6000 }
        val f = openZhuan(main)
        assertEquals("领取", row(f, "目标步数").btn.text.toString())
        val coins = serverUser().getInt("coin")
        row(f, "目标步数").btn.performClick()
        // The step target pays 60.
        assertEquals("恭喜获得60金币", waitDialog<AwardDialog>().text(R.id.tvMsg))
        waitUntil { serverTask("daily_bushu").getInt("state") == 1 }
        assertEquals(coins + 60, serverUser().getInt("coin"))
    }

    // ---------------------------------------------------------------- helpers

    /** Puts the server's clock at noon of its day, so no day ends while a test runs. */
    private fun pinServerNoon() {
        val sh = ZoneId.of("Asia/Shanghai")
        // The offset is noon today in Shanghai minus the current time, so server time reads noon
        // at the start; at 09:30 there, the offset is +2.5 h.
        server.clockOffsetMs = LocalDate.now(sh).atTime(12, 0).atZone(sh).toInstant().toEpochMilli() - System.currentTimeMillis()
    }

    /** Starts the app again: a new login, which sets the app's clock by the server's. */
    private fun relaunch(old: ActivityController<MainActivity>): ActivityController<MainActivity> {
        // The old screen is torn down first so only the new MainActivity is live.
        old.pause().stop().destroy()
        return launch()
    }

    private fun openZhuan(main: ActivityController<MainActivity>): ZhuanzhuanFragment {
        main.get().findViewById<RadioButton>(R.id.rbZhuanzhuan).performClick()
        var f: ZhuanzhuanFragment? = null
        waitUntil {
            f = main.get().supportFragmentManager.fragments.filterIsInstance<ZhuanzhuanFragment>().firstOrNull()
            f?.isReady == true
        }
        return f!!
    }

    private fun row(f: ZhuanzhuanFragment, title: String): ViewHolder {
        // Finds the entry by title in the fragment's data; an unknown title gives -1, and the wait
        // below then times out.
        val i = f.localDataLst.indexOfFirst { it.title == title }
        val rv = f.requireView().findViewById<RecyclerView>(R.id.rvTask)
        // RecyclerView binds only rows on screen, so the row is scrolled in first.
        rv.scrollToPosition(i)
        var h: ViewHolder? = null
        // Waits until the holder exists and no adapter update is pending, so its texts are
        // current.
        waitUntil { h = rv.findViewHolderForAdapterPosition(i) as ViewHolder?; h != null && !rv.hasPendingAdapterUpdates() }
        return h!!
    }

    private inline fun <reified T> waitDialog(): T {
        waitUntil { ShadowDialog.getLatestDialog() is T && ShadowDialog.getLatestDialog().isShowing }
        return ShadowDialog.getLatestDialog() as T
    }

    private fun ZhuanzhuanFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun android.app.Dialog.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun serverUser() = serverData("user/login")

    /**
     * One task's entry, keyed by a name such as daily_video, from the server's task info.
     */
    private fun serverTask(key: String) = serverData("task/info").getJSONObject(key)
}
