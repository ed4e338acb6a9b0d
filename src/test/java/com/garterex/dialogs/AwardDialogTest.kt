/*
 * Signs in through the rbZhuanzhuan tab and doubles the 100-coin award with the dialog's video
 * button. It checks the client's coins, the server's coins and the dialog's own views.
 */
package com.garterex.dialogs

import android.view.View
import android.widget.RadioButton
import android.widget.TextView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ZhuanzhuanFragment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class AwardDialogTest : AppTest() {
    @Test
    fun doubleAwardThroughTheVideoReachesTheUserAndTheServer() {
        val main = launch()
        main.get().findViewById<RadioButton>(R.id.rbZhuanzhuan).performClick()
        // The fragment's views are touched only after it reports ready.
        waitUntil { main.get().supportFragmentManager.fragments.any { it is ZhuanzhuanFragment && it.isReady } }
        main.get().findViewById<View>(R.id.iv_1).performClick()       // the day's sign-in, 100 coins
        waitUntil { ShadowDialog.getLatestDialog() is AwardDialog }
        val award = ShadowDialog.getLatestDialog() as AwardDialog
        waitUntil { serverCoin() == 100 }

        award.findViewById<View>(R.id.btnDouble).performClick()
        waitUntil { serverCoin() == 200 && AppUtil.user.coin == 200 }
        // 200 coins at 10000 to the yuan show as 0.02元.
        assertEquals("200 ≈ 0.02元", award.findViewById<TextView>(R.id.tvMyCoin).text.toString())
        // The double button hides once it has been used.
        assertEquals(View.GONE, award.findViewById<View>(R.id.btnDouble).visibility)
        award.findViewById<View>(R.id.ivBtnClose).performClick()
        assertFalse(award.isShowing)
    }

    /**
     * Coins as the server's login data reports them.
     */
    private fun serverCoin() = serverData("user/login").getInt("coin")
}
