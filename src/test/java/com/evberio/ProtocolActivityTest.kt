/*
 * Covers the consent screen that the launcher leads to before any agreement is stored. Accepting
 * stores the agreement, asks for the permissions and goes on to the main screen logged in.
 * Refusing finishes the screen without starting anything. openConsent clears the stored flag first
 * so each test sees the screen, and click reaches buttons inside the one fragment the screen
 * hosts.
 */
package com.evberio

import android.view.View
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.MainActivity
import com.garterex.R
import com.garterex.WelcomeActivity
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class ProtocolActivityTest : AppTest() {
    /** Starts from the launcher with no agreement given and returns the consent screen it leads to. */
    private fun openConsent(): ProtocolActivity {
        SharedInfoService.getInstance(app).setIsAgreeProtocol(false)
        start(WelcomeActivity::class.java, app.packageManager.getLaunchIntentForPackage(app.packageName)!!)
        val protocol = follow(ProtocolActivity::class.java).get()
        // Runs the pending transaction now, so the consent fragment's view exists before click
        // looks for it.
        protocol.supportFragmentManager.executePendingTransactions()
        return protocol
    }

    /**
     * single() fails if the screen holds any number of fragments other than one.
     */
    private fun click(protocol: ProtocolActivity, id: Int) =
        protocol.supportFragmentManager.fragments.single().requireView().findViewById<View>(id).performClick()

    @Test
    fun agreeingAsksThePermissionThenStartsTheApp() {
        val protocol = openConsent()
        click(protocol, R.id.btnYes)
        assertTrue(SharedInfoService.getInstance(app).getIsAgreeProtocol())
        assertArrayEquals(PermissionUtil.PERMISSIONS, shadowOf(protocol).lastRequestedPermission.requestedPermissions)
        shadowOf(app).grantPermissions(*PermissionUtil.PERMISSIONS)
        // The result is delivered by hand with request code 1 and an all-zero array, which means
        // every permission granted.
        protocol.onRequestPermissionsResult(1, PermissionUtil.PERMISSIONS, IntArray(PermissionUtil.PERMISSIONS.size))
        assertTrue(protocol.isFinishing)
        follow(WelcomeActivity::class.java)
        follow(MainActivity::class.java)
        waitUntil { AppUtil.isLogin() }
    }

    @Test
    fun disagreeingClosesTheApp() {
        val protocol = openConsent()
        click(protocol, R.id.btnNo)
        // Lets 300 ms of real time pass so any delayed closing has run before the checks.
        settle(300)
        assertTrue(protocol.isFinishing)
        // Refusing starts no other activity.
        assertNull(nextStarted())
        assertFalse(SharedInfoService.getInstance(app).getIsAgreeProtocol())
    }
}
