/*
 * Checks the settings screen and the notification settings screen against preference flags read
 * through the app's serverProxy, and the logout flow from the "mine" tab. Each switch is clicked
 * and its checked state compared with its flag, which shows the switch and the stored flag moving
 * together. With notifications disabled, turning a notification switch on must raise
 * PermissionNotifyDialog. Once the permission is granted, resuming the screen starts
 * ServerService. Logout needs a WeChat binding first, because without one the logout button is
 * hidden.
 */
package com.garterex.activitys

import android.app.NotificationManager
import android.content.Context
import android.provider.Settings
import android.view.View
import android.widget.RadioButton
import android.widget.Switch
import android.widget.TextView
import com.evberio.PrivacyPolicyActivity
import com.evberio.TermsActivity
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.MainActivity
import com.garterex.R
import com.garterex.WodeFragment
import com.garterex.dialogs.PermissionNotifyDialog
import com.garterex.services.ServerService
import com.solrara.tiantianjianzou.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

class SettingActivityTest : AppTest() {
    @Test
    fun settingsShowTheVersionKeepTheSignReminderAndOpenThePages() {
        launch()
        val s = start(SettingActivity::class.java).get()
        assertEquals("1.0", s.findViewById<TextView>(R.id.tvVersionName).text.toString())
        assertEquals(View.GONE, s.findViewById<View>(R.id.btnLogout).visibility)     // no WeChat, no logout
        val sign = s.findViewById<Switch>(R.id.shSign)
        val proxy = app.serverProxy!!
        // The switch starts from whatever flag 13 holds; the two clicks then turn it both ways and
        // leave it where it started.
        assertEquals(proxy.queryPrefFlag(13), sign.isChecked)
        for (n in 1..2) {
            sign.performClick()
            assertEquals(sign.isChecked, proxy.queryPrefFlag(13))
        }
        s.findViewById<View>(R.id.rlBtnNotify).performClick()
        assertEquals(NotifySettingActivity::class.java.name, nextStarted()?.component?.className)
        s.findViewById<View>(R.id.btnYinSi).performClick()
        assertEquals(PrivacyPolicyActivity::class.java.name, nextStarted()?.component?.className)
        s.findViewById<View>(R.id.btnProtol).performClick()
        assertEquals(TermsActivity::class.java.name, nextStarted()?.component?.className)
    }

    @Test
    fun notificationSwitchesKeepTheirFlagsAndAskForThePermissionWhenTurnedOn() {
        launch()
        // The shadow lets the test turn the system's notification permission off here and back on
        // near the end.
        val nm = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        nm.setNotificationsEnabled(false)
        val controller = start(NotifySettingActivity::class.java)
        val proxy = app.serverProxy!!
        for ((id, flag) in listOf(R.id.shResident to 12, R.id.shHongBaoYu to 14, R.id.shCanBu to 15, R.id.shBuShu to 16)) {
            val sw = controller.get().findViewById<Switch>(id)
            assertEquals(proxy.queryPrefFlag(flag), sw.isChecked)
            if (sw.isChecked) sw.performClick()                     // off: asks nothing
            assertFalse(proxy.queryPrefFlag(flag))
            // The dialog shown before the click, so the wait below can tell a new dialog from an
            // old one.
            val before = ShadowDialog.getLatestDialog()
            sw.performClick()                                       // on, without the permission: asks for it
            // The flag is set even though the permission is missing; the dialog only asks for the
            // permission.
            assertTrue(proxy.queryPrefFlag(flag))
            waitUntil { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog().isShowing }
            assertTrue(ShadowDialog.getLatestDialog() is PermissionNotifyDialog)
            ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnClose).performClick()
        }
        // the resident notice: granting on the settings page starts the service
        val resident = controller.get().findViewById<Switch>(R.id.shResident)
        // Turning the switch off and back on raises the permission dialog again, this time for the
        // resident switch.
        resident.performClick()
        resident.performClick()
        ShadowDialog.getLatestDialog().findViewById<View>(R.id.btnOpen).performClick()
        // The open button leads to the system's notification settings for the app.
        waitUntil { nextStarted()?.action == Settings.ACTION_APP_NOTIFICATION_SETTINGS }
        // Empties the services started so far, so the check below can only see a start that
        // follows the resume.
        while (shadowOf(app).nextStartedService != null) Unit
        nm.setNotificationsEnabled(true)
        // With the permission now on, the service start appears only after this pause and resume.
        controller.pause().resume()
        waitUntil { shadowOf(app).nextStartedService?.component?.className == ServerService::class.java.name }
    }

    @Test
    fun loggingOutStartsANewAccount() {
        val main = launch()
        main.get().findViewById<RadioButton>(R.id.rbWode).performClick()
        waitUntil { main.get().supportFragmentManager.fragments.any { it is WodeFragment && it.view != null } }
        // Binding WeChat is what shows the logout button in settings.
        main.get().findViewById<View>(R.id.btnBindWx).performClick()
        follow(WXEntryActivity::class.java)
        waitUntil { AppUtil.user.wx_id.isNotEmpty() }
        val old = AppUtil.user.user_id
        main.get().findViewById<View>(R.id.llSetting).performClick()
        val s = follow(SettingActivity::class.java).get()
        s.findViewById<View>(R.id.btnLogout).performClick()
        val back = follow(MainActivity::class.java).get()
        // Logout reopens MainActivity with come_from_where set to 1 and finishes the settings
        // screen.
        assertEquals(1, back.intent.getIntExtra("come_from_where", -1))
        assertTrue(s.isFinishing)
        // The user id changes, the app stays logged in and the WeChat id is empty: logout leaves a
        // fresh account rather than a logged-out app.
        assertNotEquals(old, AppUtil.user.user_id)
        assertTrue(AppUtil.isLogin())
        assertEquals("", AppUtil.user.wx_id)
    }
}
