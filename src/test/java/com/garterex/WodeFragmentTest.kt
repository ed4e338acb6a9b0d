/*
 * Tests the Wode tab: the user's name, daily target, coin and money totals, the target dialog, the
 * entry rows and WeChat binding. openWode switches tabs and waits until the fragment has a view.
 * text and click reach views inside that fragment. serverUser reads the user record from the
 * server's login reply to compare with what the app shows.
 */
package com.garterex

import android.view.View
import android.widget.ImageView
import android.widget.RadioButton
import android.widget.SeekBar
import android.widget.TextView
import com.garterex.activitys.BodyInfoActivity
import com.garterex.activitys.BsToolActivity
import com.garterex.activitys.BuShuRecordActivity
import com.garterex.activitys.SettingActivity
import com.garterex.activitys.TXActivity
import com.garterex.dialogs.BsTargetDialog
import com.solrara.tiantianjianzou.wxapi.WXEntryActivity
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast

class WodeFragmentTest : AppTest() {
    @Test
    fun wodeShowsTheTotalsSetsTheDailyTargetAndOpensItsEntries() {
        val main = launch()
        val wode = openWode(main)
        assertEquals("用户${AppUtil.user.user_id}", wode.text(R.id.tvName))
        // A new user starts with a target of 6000.
        assertEquals("6000", wode.text(R.id.tvTarget))

        // coins earned, then exchanged on the cash-out screen: both totals follow
        AppUtil.appViewModel().doubleAward(12345)
        waitUntil { wode.text(R.id.tvCoin) == "12345" }
        wode.click(R.id.btnTx)
        val tx = follow(TXActivity::class.java)
        waitUntil { tx.get().isReady }
        tx.get().findViewById<View>(R.id.btnChange).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "兑换成功!" }
        // Closing the cash-out screen returns to the tab, where the totals then read 0 coins and
        // ￥1.23, since the 12345 coins were exchanged.
        tx.pause().stop().destroy()
        waitUntil { wode.text(R.id.tvCoin) == "0" && wode.text(R.id.tvMoney) == "￥1.23" }

        // the daily target, snapped to thousands, kept by the server
        wode.click(R.id.llDailyTarget)
        val dialog = ShadowDialog.getLatestDialog() as BsTargetDialog
        dialog.findViewById<SeekBar>(R.id.sbBar).progress = 8600
        // Progress 8600 shows 8000, so the value is rounded down to the thousand, not to the
        // nearest one.
        assertEquals("8000", dialog.findViewById<TextView>(R.id.tvTarget).text.toString())
        dialog.findViewById<View>(R.id.btnClose).performClick()
        // Closing the dialog saves the target; both the server and the tab must show 8000.
        waitUntil { serverUser().getInt("bs_target") == 8000 && wode.text(R.id.tvTarget) == "8000" }

        val entries = listOf(R.id.llBuShuRecord to BuShuRecordActivity::class, R.id.llBodyInfo to BodyInfoActivity::class,
            R.id.llTools to BsToolActivity::class, R.id.llSetting to SettingActivity::class)
        for ((id, screen) in entries) {
            wode.click(id)
            // Each row starts its screen at once, and nextStarted takes one start per row in
            // order.
            assertEquals(screen.java.name, nextStarted()?.component?.className)
        }
    }

    @Test
    fun bindingWeChatShowsTheWeChatNameAndAvatar() {
        val main = launch()
        val wode = openWode(main)
        val userId = AppUtil.user.user_id
        val icon = wode.requireView().findViewById<ImageView>(R.id.ivUserIcon)
        val placeholder = icon.drawable
        // Failing the token-exchange path makes the first bind fail: WXEntryActivity finishes and
        // the failure toast shows.
        server.failPath = "sns/oauth2/access_token"
        wode.click(R.id.btnBindWx)
        val refused = follow(WXEntryActivity::class.java).get()
        waitUntil { refused.isFinishing }
        assertEquals("绑定微信失败!", ShadowToast.getTextOfLatestToast())
        server.failPath = null
        wode.click(R.id.btnBindWx)
        follow(WXEntryActivity::class.java)
        // Once bound, the name becomes the WeChat nickname, which starts with wx_ here.
        waitUntil { wode.text(R.id.tvName).startsWith("wx_") }
        assertEquals("绑定微信成功!", ShadowToast.getTextOfLatestToast())
        assertEquals(View.GONE, wode.requireView().findViewById<View>(R.id.btnBindWx).visibility)
        val user = serverUser()
        // The user id is kept, and the app's wx_id and shown nickname match the server record.
        assertEquals(userId, user.getInt("user_id"))
        assertEquals(user.getString("wx_id"), AppUtil.user.wx_id)
        assertEquals(wode.text(R.id.tvName), JSONObject(user.getString("wx_data")).getString("nickname"))
        // The avatar is replaced by a drawable not built from the default icon resource.
        waitUntil { icon.drawable !== placeholder && shadowOf(icon.drawable).createdFromResId != R.drawable.dd_user_icon_default }
    }

    private fun openWode(main: ActivityController<MainActivity>): WodeFragment {
        main.get().findViewById<RadioButton>(R.id.rbWode).performClick()
        var f: WodeFragment? = null
        waitUntil { f = main.get().supportFragmentManager.fragments.filterIsInstance<WodeFragment>().firstOrNull(); f?.view != null }
        return f!!
    }

    private fun WodeFragment.text(id: Int) = requireView().findViewById<TextView>(id).text.toString()

    private fun WodeFragment.click(id: Int) = requireView().findViewById<View>(id).performClick()

    private fun serverUser() = serverData("user/login")
}
