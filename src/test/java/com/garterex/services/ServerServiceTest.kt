package com.garterex.services

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.os.Process
import android.widget.CompoundButton
import android.widget.FrameLayout
import android.widget.TextView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.EmptyActivity
import com.garterex.IBSService
import com.garterex.R
import com.garterex.activitys.NotifySettingActivity
import com.garterex.activitys.SettingActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import java.util.Calendar

class ServerServiceTest : AppTest() {
    private val notifications get() = shadowOf(app.getSystemService(NotificationManager::class.java))

    /** Hands the service the start intents the app sent it, as Android would. */
    private fun deliverStarts(svc: ServerService) {
        generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == ServerService::class.java.name }
            .forEach { svc.onStartCommand(it, 0, 1) }
    }

    /** Sets the service's clock 2 s before [ms] and waits for the loop to tick past it. */
    private fun tickAt(svc: ServerService, ms: Long) {
        do {   // the loop's own `+= 1000` may overwrite a write that races it: write again until it holds
            svc.localUserInfo.serverTimeMs = ms - 2000
            Thread.sleep(100)
        } while (svc.localUserInfo.serverTimeMs !in ms - 2000..ms - 1000)
        waitUntil { svc.localUserInfo.serverTimeMs > ms }
    }

    /** The check the loop makes each minute, made at [ms] + 30 s, where the loop's own checks stay away. */
    private fun checkAt(svc: ServerService, ms: Long): Notification? {
        val mid = ms + 30_000
        do {   // the loop's own `+= 1000` may overwrite a write that races it: write again until it holds
            svc.localUserInfo.serverTimeMs = mid
            Thread.sleep(50)
        } while (svc.localUserInfo.serverTimeMs !in mid..mid + 1000)
        svc.checkTask()
        return notifications.getNotification(17)
    }

    private fun inBackground() {
        val info = ActivityManager.RunningAppProcessInfo(app.packageName, Process.myPid(), null)
        info.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED
        shadowOf(app.getSystemService(ActivityManager::class.java)).setProcesses(listOf(info))
    }

    /** The text of [id] in the resident notification. */
    private fun shown(id: Int) = notifications.getNotification(18).contentView.apply(app, FrameLayout(app))
        .findViewById<TextView>(id).text.toString()

    private fun title(n: Notification?) = n?.extras?.getString(Notification.EXTRA_TITLE)

    private fun tapTarget(n: Notification): Int {
        val intent = shadowOf(n.contentIntent).savedIntent
        assertEquals(EmptyActivity::class.java.name, intent.component!!.className)
        return intent.getIntExtra("come_from_where", -1)
    }

    /** [day] days after [base] at [h]:[m]:00, device time zone. */
    private fun at(base: Long, day: Int, h: Int, m: Int): Long = Calendar.getInstance().apply {
        timeInMillis = base
        add(Calendar.DAY_OF_MONTH, day)
        set(Calendar.HOUR_OF_DAY, h)
        set(Calendar.MINUTE, m)
        set(Calendar.SECOND, 0)
        set(Calendar.MILLISECOND, 0)
    }.timeInMillis

    private fun serverSteps() = serverData("butie/bushu/info").getInt("bs")

    @Test
    fun residentNotificationShowsStepsAndProgressInTheForeground() {
        val counter = addStepCounter()
        launch(counter, sysSteps = 1000)
        val svc = service()
        deliverStarts(svc)
        assertEquals(18, shadowOf(svc).lastForegroundNotificationId)
        assertEquals("${AppUtil.user.bs}步", shown(R.id.tvBuShu))
        walk(counter, 1000 + 3000 - AppUtil.user.bs)
        waitUntil { AppUtil.user.bs == 3000 }
        assertEquals("3000步", shown(R.id.tvBuShu))
        assertEquals("50%", shown(R.id.tvProgress))
        assertEquals(1, tapTarget(notifications.getNotification(18)))
    }

    @Test
    fun remindersComeAMinuteApartInTheBackgroundOneAtATimeInOrderOnceADay() {
        val counter = addStepCounter()
        launch(counter, sysSteps = 1000)
        val svc = service()
        deliverStarts(svc)
        walk(counter, 1000 + AppUtil.user.bs_target - AppUtil.user.bs)
        waitUntil { svc.localUserInfo.bs >= svc.localUserInfo.bsTarget }
        val base = svc.localUserInfo.serverTimeMs
        tickAt(svc, at(base, 2, 12, 0))
        assertNull(notifications.getNotification(17))   // in the foreground the loop reminds of nothing

        inBackground()
        fun remind(day: Int, h: Int, m: Int): Notification? = checkAt(svc, at(base, day, h, m))
        // sign-in, lunch and steps are all due: one a minute, in that order
        assertEquals("签到时间到" to 5, remind(2, 12, 1).let { title(it) to tapTarget(it!!) })
        assertEquals("午餐时间到啦" to 4, remind(2, 12, 2).let { title(it)!!.trim() to tapTarget(it!!) })
        assertEquals("步数成就已达成" to 2, remind(2, 12, 3).let { title(it) to tapTarget(it!!) })
        // the next day, in the red-packet rain: the sign-in again, then the steps before the rain
        assertEquals("签到时间到", title(remind(3, 20, 0)))
        assertEquals("步数成就已达成", title(remind(3, 20, 1)))
        val rain = remind(3, 20, 2)
        assertEquals("抢红包啦！" to 3, title(rain) to tapTarget(rain!!))

        // a new login reloads the service's reminder state: nothing more that day
        var loggedIn = false
        AppUtil.appViewModel().login2(AppUtil.user.bs_sys) { loggedIn = it }
        waitUntil { loggedIn }
        assertSame(rain, remind(3, 20, 3))
    }

    @Test
    fun theSettingsSwitchesTurnTheRemindersAndTheResidentNotificationOff() {
        val counter = addStepCounter()
        launch(counter, sysSteps = 1000)
        val svc = service()
        deliverStarts(svc)
        assertEquals("${AppUtil.user.bs}步", shown(R.id.tvBuShu))
        val setting = start(SettingActivity::class.java).get()
        setting.findViewById<CompoundButton>(R.id.shSign).performClick()
        val notify = start(NotifySettingActivity::class.java).get()
        for (id in intArrayOf(R.id.shResident, R.id.shHongBaoYu, R.id.shCanBu, R.id.shBuShu)) {
            notify.findViewById<CompoundButton>(id).performClick()
        }
        val again = start(NotifySettingActivity::class.java).get()
        for (id in intArrayOf(R.id.shResident, R.id.shHongBaoYu, R.id.shCanBu, R.id.shBuShu)) {
            assertFalse(again.findViewById<CompoundButton>(id).isChecked)
        }
        assertFalse(start(SettingActivity::class.java).get().findViewById<CompoundButton>(R.id.shSign).isChecked)
        assertNull(notifications.getNotification(18))

        val total = 1000 + AppUtil.user.bs_target - AppUtil.user.bs
        walk(counter, total)
        waitUntil { svc.localUserInfo.bs >= svc.localUserInfo.bsTarget }
        assertNull(notifications.getNotification(18))   // walking does not bring it back
        inBackground()
        val base = svc.localUserInfo.serverTimeMs
        assertNull(checkAt(svc, at(base, 1, 12, 0)))     // sign-in, lunch and steps are all due
        assertNull(checkAt(svc, at(base, 1, 20, 0)))     // and the red-packet rain

        // the app starts again: still none, until the switch is turned on
        launch(counter, sysSteps = total)
        deliverStarts(service())
        assertNull(notifications.getNotification(18))
        start(NotifySettingActivity::class.java).get().findViewById<CompoundButton>(R.id.shResident).performClick()
        assertEquals("${AppUtil.user.bs}步", shown(R.id.tvBuShu))
    }

    @Test
    fun stepsAreSyncedToTheServerEveryFiveMinutes() {
        val counter = addStepCounter()
        launch(counter, sysSteps = 1000)
        val svc = service()
        walk(counter, 1800)
        waitUntil { svc.localUserInfo.sysBs == 1800 }
        val before = serverSteps()
        val fiveMinutes = (svc.localUserInfo.serverTimeMs / 300_000 + 2) * 300_000
        tickAt(svc, fiveMinutes - 60_000)     // a minute, not five
        assertEquals(before, serverSteps())
        tickAt(svc, fiveMinutes)
        waitUntil { serverSteps() == before + 800 }

        // a sync answered by a Wi-Fi login page fails, and the loop goes on to the next one
        walk(counter, 2300)
        waitUntil { svc.localUserInfo.sysBs == 2300 }
        server.failReply = "<html><body>Wi-Fi login</body></html>"
        server.failPath = "user/sync"
        tickAt(svc, fiveMinutes + 300_000)
        waitUntil { server.failed.get() == 1 }
        server.failPath = null
        assertEquals(before + 800, serverSteps())
        tickAt(svc, fiveMinutes + 600_000)
        waitUntil { serverSteps() == before + 1300 }
    }

    @Test
    fun bootRestartsTheServiceForTheSavedUserWhoseStepsAreSyncedAndAStickyRestartIsTaken() {
        fun boot(): ServerService {
            app.sendBroadcast(Intent(Intent.ACTION_BOOT_COMPLETED))
            settle(100)
            val start = shadowOf(app).nextStartedService!!
            assertEquals(ServerService::class.java.name, start.component!!.className)
            assertEquals(1, start.getIntExtra("deamon", -1))
            val svc = Robolectric.buildService(ServerService::class.java, start).create().startCommand(0, 1).get()
            assertEquals(Service.START_STICKY, svc.onStartCommand(null, 0, 2))
            return svc
        }
        fun valid(svc: ServerService) = IBSService.Stub.asInterface(svc.onBind(null)).queryPrefFlag(12)
        generateSequence { shadowOf(app).nextStartedService }.count()
        assertFalse(valid(boot()))   // no user saved yet: not valid
        val counter = addStepCounter()
        launch(counter, sysSteps = 1000)
        generateSequence { shadowOf(app).nextStartedService }.count()
        service().isValid = false     // the app is gone: its own service syncs nothing more
        val booted = boot()
        assertTrue(valid(booted))

        val before = serverData("user/login")    // the server's steps, and the counter total they were last taken at
        walk(counter, 2400)
        waitUntil { booted.localUserInfo.sysBs == 2400 }
        tickAt(booted, (booted.localUserInfo.serverTimeMs / 300_000 + 2) * 300_000)
        waitUntil { serverSteps() == before.getInt("bs") + 2400 - before.getInt("bs_sys") }
    }

    @Test
    fun aDestroyedServiceNeitherTicksNorCountsSteps() {
        val counter = addStepCounter()
        val svc = Robolectric.buildService(ServerService::class.java).create().destroy().get()
        svc.isValid = true
        walk(counter, 1000)
        settle(2500)
        assertEquals(0L, svc.localUserInfo.serverTimeMs)
        assertEquals(0, svc.localUserInfo.lastSysBs)
    }
}
