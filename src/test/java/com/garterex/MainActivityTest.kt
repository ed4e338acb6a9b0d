/*
 * Tests the main screen in four areas: tab switching while logged out, routing of notification
 * taps by their come_from_where code, the daily notification-permission prompt with its stored day
 * and count, and the back-press exit. tap starts EmptyActivity as a notification would and returns
 * the intent it hands on. The local open then delivers that intent to the running MainActivity and
 * reports what it starts next. Tests share the StubServer, so the one that sets loginFails clears
 * it in finally for the tests after it.
 */
package com.garterex

import android.app.NotificationManager
import android.content.Intent
import android.provider.Settings
import android.view.View
import android.widget.RadioGroup
import com.dorvazo.game.HbyGame
import com.garterex.activitys.BuShuDaKaActivity
import com.garterex.activitys.ChiFanActivity
import com.garterex.dialogs.PermissionNotifyDialog
import com.garterex.services.ServerService
import com.zp.game.ZpGame
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class MainActivityTest : AppTest() {
    private fun checkedTab(main: MainActivity) = main.findViewById<RadioGroup>(R.id.rgTab).checkedRadioButtonId

    private fun shownFragment(main: MainActivity) = main.supportFragmentManager.findFragmentById(R.id.flMain)

    /** EmptyActivity, as a notification opens it, and the activity it starts in turn. */
    private fun tap(where: Int): Intent {
        // EmptyActivity only forwards: it finishes at once, and the intent it started is the
        // result.
        val empty = start(EmptyActivity::class.java, Intent(app, EmptyActivity::class.java).putExtra("come_from_where", where)).get()
        assertTrue(empty.isFinishing)
        return nextStarted()!!
    }

    @Test
    fun aFailedLoginOpensMainLoggedOutWhereTabsAreRefused() {
        // Every login fails until this is cleared; finally clears it even if an assertion fails.
        server.loginFails = true
        try {
            agree()
            start(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
            val main = follow(MainActivity::class.java).get()
            assertFalse(AppUtil.isLogin())
            main.findViewById<View>(R.id.rbWode).performClick()
            settle(200)
            assertEquals("请先进行登陆!", ShadowToast.getTextOfLatestToast())
            assertEquals(R.id.rbZouzou, checkedTab(main))
            // The refusal leaves the Zouzou tab checked and its fragment still shown.
            assertTrue(shownFragment(main) is ZouzouFragment)

            // A reminder tapped while logged out goes through the start again, which logs in this time.
            server.loginFails = false
            // Code 2 while logged out goes back to WelcomeActivity, carrying the same code.
            val welcome = tap(2)
            assertEquals(WelcomeActivity::class.java.name, welcome.component!!.className)
            assertEquals(2, welcome.getIntExtra("come_from_where", -1))
            start(WelcomeActivity::class.java, welcome)
            follow(MainActivity::class.java)
            assertTrue(AppUtil.isLogin())
            // After this login the code-2 screen, BuShuDaKaActivity, opens.
            waitUntil { generateSequence { nextStarted() }.any { it.component?.className == BuShuDaKaActivity::class.java.name } }
        } finally {
            server.loginFails = false
        }
    }

    @Test
    fun notificationTapsOpenTheTabScreenOrGameTheyName() {
        val controller = launch()
        val main = controller.get()
        waitUntil { (shownFragment(main) as ZouzouFragment).isReady }
        // Drains earlier starts so each open sees only its own.
        generateSequence { nextStarted() }.count()

        fun open(where: Int): Intent? {
            val toMain = tap(where)
            assertEquals(MainActivity::class.java.name, toMain.component!!.className)
            // newIntent delivers the intent to the screen already running, as for an activity on
            // top.
            controller.newIntent(toMain)
            settle(100)
            return nextStarted()
        }
        // Leaves Zouzou first so that code 1 visibly switches back to it.
        main.findViewById<View>(R.id.rbWode).performClick()
        // Codes 1 and 5 only switch tabs and start nothing; codes 2, 3, 4 and 6 each start a
        // screen or game.
        assertEquals(null, open(1))
        assertEquals(R.id.rbZouzou, checkedTab(main))
        assertEquals(null, open(5))
        assertEquals(R.id.rbZhuanzhuan, checkedTab(main))
        assertEquals(BuShuDaKaActivity::class.java.name, open(2)!!.component!!.className)
        assertEquals(HbyGame::class.java.name, open(3)!!.component!!.className)
        assertEquals(ChiFanActivity::class.java.name, open(4)!!.component!!.className)
        assertEquals(ZpGame::class.java.name, open(6)!!.component!!.className)
    }

    @Test
    fun notificationsAreAskedForAtMostOnceADayAndThreeTimesThenTheServiceRestarts() {
        val nm = shadowOf(app.getSystemService(NotificationManager::class.java))
        // Notifications are off, so the app has cause to ask.
        nm.setNotificationsEnabled(false)
        launch()
        val pref = MyApplication.getPreference("notify_local")
        fun reopen() = start(MainActivity::class.java).also { settle(200) }
        fun asks() = ShadowDialog.getShownDialogs().count { it is PermissionNotifyDialog }
        // the first start only marks the day; another start that day asks nothing
        assertTrue(pref.getLong("key_last_toast_time", -1) > 0)
        reopen()
        assertEquals(0, asks())

        val yesterday = AppUtil.getSysTime() - 24 * 3600 * 1000L
        // Moving the stored day back 24 hours makes the next start a new day, so it asks once and
        // the count becomes 1.
        pref.edit().putLong("key_last_toast_time", yesterday).commit()
        val asking = reopen()
        assertEquals(1, asks())
        assertEquals(1, pref.getInt("key_toast_count", 0))
        reopen()
        // Another start the same day asks nothing more; the count of shown dialogs stays 1.
        assertEquals(1, asks())

        generateSequence { nextStarted() }.count()
        // Drains earlier activity and service starts, so the checks below see only what the dialog
        // and the resume cause.
        generateSequence { shadowOf(app).nextStartedService }.count()
        ShadowDialog.getShownDialogs().filterIsInstance<PermissionNotifyDialog>().single()
            .findViewById<View>(R.id.btnOpen).performClick()
        settle(200)
        // The dialog's button opens the app's notification settings.
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, nextStarted()!!.action)
        nm.setNotificationsEnabled(true)
        // Coming back with notifications on restarts ServerService with fg_service set to 1.
        asking.pause().resume()
        settle(200)
        val restart = shadowOf(app).nextStartedService!!
        assertEquals(ServerService::class.java.name, restart.component!!.className)
        assertEquals(1, restart.getIntExtra("fg_service", -1))

        nm.setNotificationsEnabled(false)
        // A new day again, but with the count already at 3.
        pref.edit().putLong("key_last_toast_time", yesterday).putInt("key_toast_count", 3).commit()
        reopen()
        assertEquals(1, asks())   // three asks made: no fourth
    }

    @Test
    fun backOnZouExitsOnASecondPressWithinTwoSecondsAndOtherTabsGoBackToZou() {
        val main = launch().get()
        main.findViewById<View>(R.id.rbZhuanzhuan).performClick()
        // Back on another tab returns to Zouzou instead of exiting.
        main.onBackPressed()
        assertEquals(R.id.rbZouzou, checkedTab(main))
        // settle lets the fragment swap finish.
        settle(100)
        assertTrue(shownFragment(main) is ZouzouFragment)

        // The first back press on Zouzou only shows the press-again toast.
        main.onBackPressed()
        assertEquals("再按一次退出!", ShadowToast.getTextOfLatestToast())
        // After 2.1 s the first press has expired, so the next press counts as a new first one and
        // the app stays; the press after it, within the window, finishes it.
        Thread.sleep(2100)
        main.onBackPressed()
        assertFalse(main.isFinishing)
        main.onBackPressed()
        assertTrue(main.isFinishing)
    }
}
