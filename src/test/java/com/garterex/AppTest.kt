package com.garterex

import android.app.Activity
import android.content.Intent
import android.hardware.Sensor
import android.hardware.SensorManager
import android.os.Looper
import com.evberio.PermissionUtil
import com.evberio.SharedInfoService
import com.garterex.services.ServerService
import androidx.test.core.app.ApplicationProvider
import org.json.JSONObject
import org.junit.Before
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.SensorEventBuilder
import org.robolectric.shadows.ShadowSensor
import stubserver.StubServer
import java.net.URI
import java.net.URL
import java.time.Duration

/** Runs the app under Robolectric against the server stand-in at the `app.host` address. */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    companion object {
        val server: StubServer by lazy { StubServer.start(URI(System.getProperty("app.host")).port) }
    }

    val app: MyApplication get() = ApplicationProvider.getApplicationContext()

    @Before
    fun resetServer() {
        server.setReview(false)
        server.clockOffsetMs = 0
        server.bsDakaCoin = 50
        server.failPath = null
        server.failReply = StubServer.GATEWAY_ERROR
        server.failed.set(0)
    }

    /** The user has agreed to the policy and granted the permissions, as ProtocolActivity leaves it. */
    fun agree() {
        SharedInfoService.getInstance(app).setIsAgreeProtocol(true)
        app.initTopOnAndAd()
        shadowOf(app).grantPermissions(*PermissionUtil.PERMISSIONS)
    }

    /** The device's step counter, for ServerService to find when it starts. */
    fun addStepCounter(): Sensor {
        val sensor = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER)
        shadowOf(app.getSystemService(SensorManager::class.java)).addSensor(sensor)
        return sensor
    }

    /** The step counter reports its running total [steps]. */
    fun walk(sensor: Sensor, steps: Int) {
        val event = SensorEventBuilder.newBuilder().setSensor(sensor).setValues(floatArrayOf(steps.toFloat()))
            .setTimestamp(System.nanoTime()).build()
        shadowOf(app.getSystemService(SensorManager::class.java)).sendSensorEventToListeners(event)
    }

    /** Agrees, starts the app from the launcher intent and follows it to the main screen, logged in. */
    fun launch(sensor: Sensor = addStepCounter(), sysSteps: Int = 1000): ActivityController<MainActivity> {
        agree()
        start(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        waitUntil { app.serverProxy != null }
        walk(sensor, sysSteps)
        val main = follow(MainActivity::class.java)
        waitUntil { AppUtil.isLogin() }
        return main
    }

    /** Runs the main looper, its clock moving on by [stepMs] a round, until [done] holds; the network runs in real time. */
    fun waitUntil(timeoutMs: Long = 15000, stepMs: Long = 50, done: () -> Boolean) {
        val end = System.currentTimeMillis() + timeoutMs
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(stepMs))
            if (done()) return
            check(System.currentTimeMillis() < end) { "timed out" }
            Thread.sleep(10)
        }
    }

    /** Lets the network answer and the main looper run for about [ms] of real time. */
    fun settle(ms: Long = 1500) {
        val end = System.currentTimeMillis() + ms
        waitUntil(ms + 5000) { System.currentTimeMillis() >= end }
    }

    /** The server's whole reply for [path] (which may carry its own query) and the current user, read straight from the stand-in. */
    fun serverGet(path: String): JSONObject = JSONObject(URL(System.getProperty("app.host") + "/release/" + path +
            (if ('?' in path) "&" else "?") + "user_id=" + AppUtil.user.user_id).readText())

    /** The server's `data` for [path] and the current user. */
    fun serverData(path: String): JSONObject = serverGet(path).getJSONObject("data")

    /** The main screen's Zouzou tab, once its data has come. */
    fun zouzou(main: MainActivity): ZouzouFragment =
        main.supportFragmentManager.fragments.filterIsInstance<ZouzouFragment>().single().also { z -> waitUntil { z.isReady } }

    /** The ServerService the app has bound: its binder is the app's serverProxy. */
    fun service(): ServerService = app.serverProxy!!.let { it.javaClass.getDeclaredField("this$0").apply { isAccessible = true }.get(it) } as ServerService

    /** The next activity the app started, or null. */
    fun nextStarted(): Intent? = shadowOf(app).nextStartedActivity

    fun <T : Activity> start(cls: Class<T>, intent: Intent = Intent(app, cls)): ActivityController<T> =
        Robolectric.buildActivity(cls, intent).setup()

    /** Follows started activities, as Android would, until one of [cls] starts; returns it created and resumed. */
    fun <T : Activity> follow(cls: Class<T>, timeoutMs: Long = 15000): ActivityController<T> {
        var found: Intent? = null
        waitUntil(timeoutMs) {
            generateSequence { nextStarted() }.forEach { if (it.component?.className == cls.name) found = it }
            found != null
        }
        return start(cls, found!!)
    }
}
