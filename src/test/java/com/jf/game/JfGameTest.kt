/*
 * Tests the roll game. A shortcut opens it, and a roll gives either a card or coins. The award
 * dialog can double the coins, and after the free rolls each roll needs a video first. The card
 * pickers in JFInfo are also sampled. Game state is seeded through AppCache.jfInfo before the
 * screen starts. awardOf waits for the award fragment to resume before its views are read.
 */
package com.jf.game

import android.view.View
import android.widget.TextView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.app.model.AppCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowToast

class JfGameTest : AppTest() {

    @Test
    fun zouzouShortcutOpensJiFuAndTheFirstRollGivesACard() {
        val main = launch().get()
        val zou = zouzou(main)
        zou.requireView().findViewById<View>(R.id.btnJiFu).performClick()
        val jf = follow(JfGame::class.java).get()
        waitUntil { jf.isReady }
        // The game starts with ten free rolls.
        assertEquals("免费10次", jf.tvRest.text.toString())

        jf.findViewById<View>(R.id.btnPlay).performClick()
        val award = awardOf(jf)
        assertEquals("离100元奖励更近一步了哦", award.text(R.id.tvDesc))
        // result_id 1 to 5 picks the card, with its counter and server key in the order fu, lu,
        // shou, xi, cai.
        val card = jf.mJFResult!!.result_id
        assertTrue(card in 1..5)
        val shown = listOf(jf.tvFu, jf.tvLu, jf.tvShou, jf.tvXi, jf.tvCai)[card - 1]
        assertEquals(View.VISIBLE, shown.visibility)
        assertEquals("1", shown.text.toString())
        assertEquals("免费9次", jf.tvRest.text.toString())
        val key = listOf("fu", "lu", "shou", "xi", "cai")[card - 1]
        waitUntil { serverData("game/niudan/info").getInt(key) == 1 }
        // After one roll, the server's restcount reads 17.
        assertEquals(17, serverData("game/niudan/info").getInt("restcount"))
        waitUntil { serverData("task/info").getJSONObject("daily_niudan").getInt("count") == 1 }
    }

    @Test
    fun rollsAreFreeThenAfterAVideoAndCoinsCanBeDoubled() {
        launch()
        // Seeds the state the screen starts from; with these values it shows one free roll.
        AppCache.jfInfo = JFInfo(1, 1, 1, 1, 0, 9)
        val controller = start(JfGame::class.java)
        val jf = controller.get()
        assertEquals("免费1次", jf.tvRest.text.toString())
        val coins = serverCoins()
        jf.findViewById<View>(R.id.btnPlay).performClick()
        var award = awardOf(jf)
        val won = jf.mJFResult!!.count
        // result_id 6 means coins rather than a card, with count as the amount.
        assertEquals(6, jf.mJFResult!!.result_id)
        assertTrue(won in listOf(48, 58, 68))
        assertEquals("恭喜获得金币$won", award.text(R.id.tvDesc))
        waitUntil { serverCoins() == coins + won }
        val giveUp = award.findViewById<View>(R.id.tvDrop)
        assertEquals(0f, giveUp.alpha)
        // The give-up link starts transparent and fades in, so the slower poll gives the fade time
        // to finish.
        waitUntil(stepMs = 500) { giveUp.alpha == 1f }
        award.findViewById<View>(R.id.btnGet).performClick()
        // Doubling adds the same amount again; for example, 58 won makes 116 in total.
        waitUntil { serverCoins() == coins + 2 * won && AppUtil.coin == coins + 2 * won }
        assertEquals(View.VISIBLE, award.findViewById<View>(R.id.btnClose).visibility)
        award.findViewById<View>(R.id.btnClose).performClick()
        // Once the free rolls are gone, the label switches to 剩余, here with 8 left.
        assertEquals("剩余8次", jf.tvRest.text.toString())

        // a video, which the ad's own screen covers the game for, then the roll
        jf.findViewById<View>(R.id.btnPlay).performClick()
        waitUntil { jf.hasVideoAward }
        // Pausing and resuming mimics the ad's screen covering the game and then closing.
        controller.pause().resume()
        award = awardOf(jf)
        assertEquals("剩余7次", jf.tvRest.text.toString())
        // The two videos are the doubling and this roll.
        assertEquals(2, videos())
        jf.finish()

        // With these values no rolls remain.
        AppCache.jfInfo = JFInfo(1, 1, 1, 1, 0, 0)
        val done = start(JfGame::class.java).get()
        assertEquals("次数已用完", done.tvRest.text.toString())
        done.findViewById<View>(R.id.btnPlay).performClick()
        assertEquals("您今日次数用完!", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun withThreeKindsAMissingKindIsRareAndOwnedKindsLeanToLu() {
        val three = JFInfo(1, 1, 1, 0, 0, 0)
        // With three kinds held, 200 draws give only 4 and 5.
        assertEquals(setOf(4, 5), (1..200).map { three.genFourthKaType() }.toSet())
        val noLu = JFInfo(1, 0, 1, 1, 0, 0)
        assertEquals(setOf(1, 3, 4), (1..200).map { noLu.genNotKeyKaType() }.toSet())
        val withLu = JFInfo(0, 1, 0, 0, 1, 0)
        val kinds = (1..300).map { withLu.genNotKeyKaType() }
        assertEquals(setOf(2, 5), kinds.toSet())
        // More than 200 of 300 draws are 2, so lu is chosen well over half the time.
        assertTrue(kinds.count { it == 2 } > 200)
    }

    private fun awardOf(jf: JfGame): JFAwardDialog {
        // Waits for the fragment under the dialog's tag to be resumed, so its views exist.
        waitUntil {
            (jf.supportFragmentManager.findFragmentByTag("jf_award_dialog") as? JFAwardDialog)?.isResumed == true
        }
        return jf.supportFragmentManager.findFragmentByTag("jf_award_dialog") as JFAwardDialog
    }

    private fun JFAwardDialog.text(id: Int) = findViewById<TextView>(id).text.toString()


    /**
     * Coins as the server's award data reports them.
     */
    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")

    private fun videos() = serverData("task/info").getJSONObject("daily_video").getInt("count")
}
