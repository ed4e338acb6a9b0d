/*
 * Drives the cash-out screen against the test server with the server clock fixed at noon in
 * Shanghai. Coins are exchanged into money, the WeChat tip binds an account, and the tiers are
 * tried in order. The test then opens the history screen, which lists the one withdrawal. exchange
 * presses the exchange button and checks both the screen and the server. tryCashOut presses 提现
 * after a pause and reads the message dialog. The controller extensions read or click views by id.
 */
package com.garterex.activitys

import android.view.View
import android.widget.CheckBox
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.dialogs.BindWxTipDialog
import com.garterex.dialogs.StandDialog
import com.garterex.dialogs.TXHelpDialog
import com.solrara.tiantianjianzou.wxapi.WXEntryActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.LocalDate
import java.time.ZoneId

class TXActivityTest : AppTest() {
    @Test
    fun cashOutNeedsWeChatAndMoneyAndTakesTheTiersInOrderOnceADay() {
        val sh = ZoneId.of("Asia/Shanghai")     // noon on the server, so no day ends during the test
        // The offset is today's Shanghai noon minus now, so the server's clock reads noon. For
        // example, at 09:00 in Shanghai the offset is +3 h.
        server.clockOffsetMs = LocalDate.now(sh).atTime(12, 0).atZone(sh).toInstant().toEpochMilli() - System.currentTimeMillis()
        launch()
        // The award reaches the client's user asynchronously, hence the wait on the coin count.
        AppUtil.appViewModel().doubleAward(2000)
        waitUntil { AppUtil.user.coin == 2000 }
        val tx = start(TXActivity::class.java)
        waitUntil { tx.get().isReady }
        assertEquals("我的金币:2000", tx.text(R.id.tvCoin))
        // The first tier is already checked when the screen opens.
        assertTrue(tx.box(R.id.cb_1).isChecked)
        tx.click(R.id.tvBtnHelp)
        assertTrue(ShadowDialog.getLatestDialog() is TXHelpDialog)
        ShadowDialog.getLatestDialog().dismiss()

        // 2000 coins become 2000 money, shown as ￥0.20.
        exchange(tx, 2000)
        // not bound to WeChat: the tip, whose button binds; the screen then starts again at the first tier
        tx.click(R.id.cb_2)
        tx.click(R.id.btnTx)
        val tip = ShadowDialog.getLatestDialog() as BindWxTipDialog
        tip.findViewById<View>(R.id.btnBind).performClick()
        // Binding goes through WXEntryActivity, which the test follows as the next started
        // activity.
        follow(WXEntryActivity::class.java)
        waitUntil { ShadowToast.getTextOfLatestToast() == "绑定微信成功!" && tx.get().isReady }
        assertEquals(listOf(true, false), listOf(tx.box(R.id.cb_1).isChecked, tx.box(R.id.cb_2).isChecked))

        // the tiers in order, behind a video each time
        tx.click(R.id.cb_2)
        // The second tier is refused until the 0.3 tier has been cashed out.
        assertEquals("请先提现0.3元!", tryCashOut(tx))
        tx.click(R.id.cb_1)
        assertEquals("您可用于兑换金额不足!", tryCashOut(tx))      // 0.30 needs 3000, 2000 held

        // 1500 more coins exchange to 3500 money in total, which covers the 3000 the 0.30 tier
        // needs.
        AppUtil.appViewModel().doubleAward(1500)
        waitUntil { AppUtil.user.coin == 1500 }
        exchange(tx, 3500)
        tryCashOut(tx, expectDialog = false)
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜,提现成功!" }
        val records = serverGet("tx/info").getJSONArray("data")
        // There is exactly one record, with amount 30, which the history screen later shows as
        // 0.3元.
        assertEquals(listOf(1, 30), listOf(records.length(), records.getJSONObject(0).getInt("amount")))
        // 3500 minus the 3000 taken for 0.30 leaves 500 on the server.
        assertEquals(500, serverData("user/login").getInt("money"))
        waitUntil { AppUtil.user.money == 500 }     // taken off once the task report that comes first has answered
        // After a success the first tier is disabled and the second becomes checked.
        assertFalse(tx.box(R.id.cb_1).isEnabled)
        assertTrue(tx.box(R.id.cb_2).isChecked)
        assertEquals("今天已经提现过,请明天再进行提现.", tryCashOut(tx))
        // The four presses after binding are: refused for order, too little money, the success and
        // once-a-day.
        waitUntil { serverData("task/info").getJSONObject("daily_video").getInt("count") == 4 }  // a video each try

        // the history
        tx.click(R.id.ivBtnRecord)
        val record = follow(TXRecordActivity::class.java).get()
        val list = record.findViewById<RecyclerView>(R.id.rvView)
        assertEquals(View.GONE, record.findViewById<View>(R.id.tvEmpty).visibility)
        // The adapter holds one item, and the wait below lets the RecyclerView lay out its child.
        assertEquals(1, list.adapter!!.itemCount)
        waitUntil { list.childCount == 1 }
        assertEquals("0.3元", list.getChildAt(0).findViewById<TextView>(R.id.tvMoney).text.toString())
    }

    /** Exchanges all coins; the screen then shows the money the server holds. */
    private fun exchange(tx: ActivityController<TXActivity>, money: Int) {
        tx.click(R.id.btnChange)
        waitUntil { ShadowToast.getTextOfLatestToast() == "兑换成功!" && AppUtil.user.money == money }
        // Clears the toast so a later wait for the same text can't match this one.
        ShadowToast.reset()
        // Afterwards the server must hold no coins and all of the value as money.
        assertEquals(listOf(0, money), serverData("user/login").let { listOf(it.getInt("coin"), it.getInt("money")) })
        // Money is in ten-thousandths of a yuan, so 3500 shows as ￥0.35.
        assertEquals(listOf("我的金币:0", "￥%.2f".format(money / 10000f)), listOf(tx.text(R.id.tvCoin), tx.text(R.id.tvMoney)))
    }

    /** Presses 提现 (clicks closer than 0.5 s apart are dropped), and returns the message it then shows. */
    private fun tryCashOut(tx: ActivityController<TXActivity>, expectDialog: Boolean = true): String? {
        // Sleeps past the 0.5 s window so this press isn't dropped as a repeat.
        Thread.sleep(600)
        // Remembers the current dialog so the wait below accepts only a new one.
        val before = ShadowDialog.getLatestDialog()
        tx.click(R.id.btnTx)
        // A success shows no dialog, so the caller waits for a toast instead.
        if (!expectDialog) return null
        waitUntil { ShadowDialog.getLatestDialog() !== before && ShadowDialog.getLatestDialog() is StandDialog }
        val dialog = ShadowDialog.getLatestDialog()
        dialog.dismiss()
        return dialog.findViewById<TextView>(R.id.tvDesc).text.toString()
    }

    private fun ActivityController<TXActivity>.text(id: Int) = get().findViewById<TextView>(id).text.toString()

    private fun ActivityController<TXActivity>.box(id: Int) = get().findViewById<CheckBox>(id)

    private fun ActivityController<TXActivity>.click(id: Int) = get().findViewById<View>(id).performClick()

}
