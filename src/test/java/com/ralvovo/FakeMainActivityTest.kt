/*
 * Runs the app in review mode against the test server and checks that the launch path leads to
 * FakeMainActivity and its substitute screens. openFake sets review on the server, accepts the
 * agreement, starts the launcher intent and follows the welcome screen to FakeMainActivity, then
 * waits for login. Each test then works on one part of that activity: the background service, the
 * free-coin dialog, the task tab or the profile tab. AppConfig.fake is the only state the tests
 * reset themselves, in leaveReviewMode after each test.
 */
package com.ralvovo

import android.app.NotificationManager
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.WelcomeActivity
import com.garterex.activitys.SettingActivity
import com.garterex.ads.VideoAdUtil
import com.garterex.dialogs.AwardDialog
import com.garterex.services.ServerService
import com.garterex.tools.AppConfig
import com.solrara.tiantianjianzou.wxapi.WXEntryActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

/** Review mode: the server's config names this app version. */
class FakeMainActivityTest : AppTest() {
    @After
    fun leaveReviewMode() {
        // AppConfig.fake is static, so it is cleared here rather than left in review mode for the
        // next test.
        AppConfig.fake = false
    }

    private fun openFake(): FakeMainActivity {
        // Review is set on the server before the launch, because the welcome screen is what leads
        // on to FakeMainActivity.
        server.setReview(true)
        agree()
        // The package's launcher intent, the same one a tap on the home-screen icon sends.
        start(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val fake = follow(FakeMainActivity::class.java).get()
        // Waiting for login lets later steps read the user id and the server's coin balance.
        waitUntil { AppUtil.isLogin() }
        return fake
    }

    /**
     * Clicks the bottom button, lets 200 ms of main-looper time pass, and returns the root view of
     * whatever fragment now fills flMain; the `!!` fails the test if none does.
     */
    private fun FakeMainActivity.tab(id: Int): View? {
        findViewById<View>(id).performClick()
        settle(200)
        return supportFragmentManager.findFragmentById(R.id.flMain)!!.requireView()
    }

    private fun serverCoin() = serverData("user/login").getInt("coin")

    @Test
    fun reviewStartOpensTheFakeScreensAndTheServiceShowsNoResidentNotification() {
        val fake = openFake()
        assertTrue(fake.supportFragmentManager.findFragmentById(R.id.flMain) is FakeZouFragment)
        val svc = service()
        // nextStartedService removes each intent as it is read and gives null when none are left,
        // which ends the sequence.
        val starts = generateSequence { shadowOf(app).nextStartedService }
            .filter { it.component?.className == ServerService::class.java.name && it.hasExtra("is_fake") }.toList()
        assertTrue(starts.isNotEmpty() && starts.all { it.getBooleanExtra("is_fake", false) })
        // The collected start intents are replayed into the service so it acts on the is_fake
        // extra. The assertion below then checks that no notification with id 18 was posted.
        starts.forEach { svc.onStartCommand(it, 0, 1) }
        assertNull(shadowOf(app.getSystemService(NotificationManager::class.java)).getNotification(18))
    }

    @Test
    fun aFreeCoinIsPaidAndDoubledWithoutAVideoAndTheDialogHidesTheBalance() {
        val fake = openFake()
        val zou = fake.supportFragmentManager.findFragmentById(R.id.flMain) as FakeZouFragment
        waitUntil { zou.isReady && VideoAdUtil.videoAd!!.isAdReady }
        zou.requireView().findViewById<View>(R.id.iv_coin_1).performClick()
        val dialog = ShadowDialog.getLatestDialog() as AwardDialog
        // The balance row is hidden but keeps its space, which is why the expected value is
        // INVISIBLE rather than GONE.
        assertEquals(View.INVISIBLE, dialog.findViewById<View>(R.id.llCoinInfo).visibility)
        dialog.findViewById<View>(R.id.btnDouble).performClick()
        assertEquals("恭喜领取${dialog.coinCount}金币!", ShadowToast.getTextOfLatestToast())
        assertTrue(VideoAdUtil.videoAd!!.isAdReady)   // rewarded at once: no video was taken
        // Doubling leaves the server balance at twice the dialog's count, for example 2 × 30 = 60.
        // This only holds because the account starts at zero coins.
        waitUntil { serverCoin() == 2 * dialog.coinCount }
    }

    @Test
    fun theTaskTabListsOnlyTheKeptTasks() {
        val view = openFake().tab(R.id.rbZhuanzhuan)!!
        val rv = view.findViewById<RecyclerView>(R.id.rvTask)
        val adapter = rv.adapter as FakeTaskAdapter
        // Each position is bound into a fresh holder of view type 0, so every title is read,
        // including rows a laid-out list would leave off screen.
        val titles = (0 until adapter.itemCount).map { i ->
            adapter.createViewHolder(rv, 0).also { adapter.bindViewHolder(it, i) }
                .itemView.findViewById<TextView>(R.id.tvTitle).text.toString()
        }
        // assertEquals on lists also checks order, so any other task, or a reordering, fails here.
        assertEquals(listOf("目标步数", "绑定微信", "天天红包赛", "每日运动", "喝水打卡", "早晚打卡", "餐补打卡"), titles)
    }

    @Test
    fun theProfileBindsWeChatAndItsSettingsHaveNoNotificationRows() {
        val fake = openFake()
        val view = fake.tab(R.id.rbWode)!!
        // Before binding, the name is "用户" followed by the user id.
        assertEquals("用户${AppUtil.user.user_id}", view.findViewById<TextView>(R.id.tvName).text.toString())
        view.findViewById<View>(R.id.btnBindWx).performClick()
        follow(WXEntryActivity::class.java)
        // The bind button is hidden once the WeChat binding returns. After that the name shows the
        // WeChat name.
        waitUntil { view.findViewById<View>(R.id.btnBindWx).visibility == View.GONE }
        assertEquals(AppUtil.user.wx_name, view.findViewById<TextView>(R.id.tvName).text.toString())
        assertTrue(AppUtil.user.wx_name.startsWith("wx_"))

        view.findViewById<View>(R.id.llSetting).performClick()
        val setting = follow(SettingActivity::class.java).get()
        // With these rows gone, the settings screen cannot turn the step-button or sign-in
        // notifications on.
        assertEquals(View.GONE, setting.findViewById<View>(R.id.rlBtnNotify).visibility)
        assertEquals(View.GONE, setting.findViewById<View>(R.id.rlSignNotify).visibility)
        assertEquals(0, setting.findViewById<ViewGroup>(R.id.nativeView).childCount)   // no ad
    }
}
