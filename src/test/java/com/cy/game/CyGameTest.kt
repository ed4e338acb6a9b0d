/*
 * Robolectric tests of the idiom game driven through CyHomeActivity. Each test seeds or clears
 * AppCache.cyInfo before starting the activity, so the home screen opens on a known level and
 * power. It then taps views and checks both the screens and the server data read through
 * serverData. The private helpers wait for a fragment to resume or a dialog to show, and they fill
 * board cells by tapping tiles as a user would.
 */
package com.cy.game

import android.graphics.Color
import android.os.Looper
import android.view.View
import android.widget.TextView
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.app.model.AppCache
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowToast
import java.time.Duration

class CyGameTest : AppTest() {

    @Test
    fun zouzouShortcutOpensTheGameAndAWonLevelPaysCoins() {
        val main = launch().get()
        // With no cached info the screen must load it, and a new account starts at level 1 with 20
        // power, as the next checks expect.
        AppCache.cyInfo = null
        val zou = zouzou(main)
        zou.requireView().findViewById<View>(R.id.btnChengyu).performClick()
        val cy = follow(CyHomeActivity::class.java).get()
        // Waiting on the power text as well as isReady makes sure the loaded info has reached the
        // views.
        waitUntil { cy.isReady && cy.text(R.id.home_power_countText) == "20" }
        assertEquals("1", cy.text(R.id.levelText_3))
        // The coins are read before play, so the award is checked as a difference.
        val coins = serverCoins()

        cy.findViewById<View>(R.id.btnPlay).performClick()
        val game = playing(cy)
        assertEquals("第1关", game.tvLevel.text.toString())
        game.solve()
        val win = waitForDialog<WinDialog>()
        // Level 1 pays 18 coins. The packet comes at level 5, so 5 - 1 leaves 4 levels.
        assertEquals("获得18金币", win.tvCoin.text.toString())
        assertEquals("还有4关解锁红包", win.tvRest.text.toString())
        // Waits until the server has both the coins and the next level. Power 19 shows that the
        // play cost one of the 20.
        waitUntil { serverCoins() == coins + 18 && serverData("game/chengyu/info").getInt("curlevel") == 2 }
        assertEquals(19, serverData("game/chengyu/info").getInt("power"))

        win.findViewById<View>(R.id.passButtonNext).performClick()
        assertEquals("第2关", next(cy, game).tvLevel.text.toString())
    }

    @Test
    fun idiomsAreJudgedWhenFullAndAWrongCrossingIdiomStaysOpen() {
        launch()
        val cy = home(CyInfo(5, 3, 20, 0, 0))
        cy.findViewById<View>(R.id.btnPlay).performClick()
        val game = playing(cy)
        fun cell(row: Int, col: Int) = game.board.lstContent[row][col]
        // 三心二意 along row 6 crosses 意味深长 down column 4 at (6,4); 味 and 长 of the latter are swapped
        game.put(cell(5, 4), "长")
        game.put(cell(3, 4), "味")
        game.put(cell(6, 2), "心")
        game.put(cell(6, 4), "意")
        // Gives the judging of the just-filled column time to run before its result is read.
        settle(800)
        // The crossing cell turns red and stays the cursor, because the column it completes is
        // wrong.
        assertEquals(Color.RED, cell(6, 4).textView!!.currentTextColor)
        assertSame(cell(6, 4), game.curItem)
        // The swapped cells stay editable and are not marked right.
        for (c in listOf(cell(5, 4), cell(3, 4))) {
            assertTrue(c.frameLayout!!.isClickable)
            assertNotEquals(ItemState.FillRight, c.state)
        }
        // putting the two right: the idiom is confirmed and its cells are fixed
        game.put(cell(3, 4), "长")
        game.put(cell(5, 4), "味")
        // Once 味 and 长 are in place, all four cells of column 4 from row 3 to row 6 turn FillRight
        // and lose their click handling.
        waitUntil { (3..6).all { cell(it, 4).state == ItemState.FillRight } }
        assertTrue((3..6).none { cell(it, 4).frameLayout!!.isClickable })
    }

    @Test
    fun powerComesBackOnePerTenMinutesUpTo20AndFiveAfterAVideo() {
        launch()
        val away = AppUtil.getSysTime() - 35 * 60000L
        // The third argument is the power and the fifth the last regeneration time. 35 minutes
        // give three full steps, so 15 becomes 18, plus 5 minutes (about 300000 ms) toward the
        // fourth.
        var cy = home(CyInfo(5, 1, 15, 0, away))
        assertEquals("18", cy.text(R.id.home_power_countText))
        assertTrue(cy.countDownTimeMs in 300000L..310000L)
        // The count is set one second short of TenMinutes, after which the test expects the fourth
        // point, giving 19.
        cy.countDownTimeMs = CyHomeActivity.TenMinutes - 1000
        waitUntil { cy.text(R.id.home_power_countText) == "19" }

        cy.findViewById<View>(R.id.btnAddPower).performClick()
        waitForDialog<AddPowerDialog>().findViewById<View>(R.id.addPowerButton).performClick()
        // A video adds 5 on top of 19, so the total goes past 20.
        waitUntil { cy.mInfo!!.power == 24 }
        cy.finish()

        cy = home(CyInfo(5, 1, 18, 0, away))
        // 18 plus three steps would make 21, but regeneration stops at 20 and the timer reads 已满.
        assertEquals("20", cy.text(R.id.home_power_countText))
        waitUntil { cy.text(R.id.home_power_timeText) == "已满" }
        cy.finish()

        // playing from full power starts the ten minutes afresh
        cy = home(CyInfo(5, 1, 20, 0, away))
        cy.findViewById<View>(R.id.btnPlay).performClick()
        playing(cy).requireView().findViewById<View>(R.id.btnBack).performClick()
        waitUntil { (cy.curFragment as? CyHomeFragment)?.isResumed == true }
        // Starting a level at full power spends one, so the home screen shows 19 on return.
        assertEquals("19", cy.text(R.id.home_power_countText))
    }

    @Test
    fun hintsComeFromStockWhichTheServerCountsThenFromAVideo() {
        launch()
        // A new account starts with 3 hints.
        AppCache.cyInfo = null
        val cy = home(null)
        cy.findViewById<View>(R.id.btnPlay).performClick()
        var game = playing(cy)
        assertEquals("3", game.tvHint.text.toString())
        // One hint spends one from stock and fills a whole idiom. Here 画蛇添足 fills row 5, cells 2
        // to 5.
        game.hint()
        assertEquals("2", game.tvHint.text.toString())
        val left = game.board.lstContent[5]
        assertEquals(listOf("画", "蛇", "添", "足"), (2..5).map { left[it].value })
        // The second hint completes level 1 and leaves 1 in stock.
        game.hint()
        waitForDialog<WinDialog>().findViewById<View>(R.id.passButtonNext).performClick()
        game = next(cy, game)
        // The last hint in stock leaves 0, which shows as empty text, and the server's tipcount
        // follows it to 0.
        game.hint()
        assertEquals("", game.tvHint.text.toString())
        waitUntil { serverData("game/chengyu/info").getInt("tipcount") == 0 }
        // With no stock left, a hint comes from a video. It fills 心花怒放 up column 2, counts one
        // daily_video and leaves tipcount at 0.
        game.hint()
        val column = game.board.lstContent.map { it[2] }
        waitUntil { (4 downTo 1).joinToString("") { column[it].value } == "心花怒放" }
        assertEquals(1, serverData("task/info").getJSONObject("daily_video").getInt("count"))
        assertEquals(0, serverData("game/chengyu/info").getInt("tipcount"))
    }

    @Test
    fun redPacketsAtTheirLevelsAndExplanationsOfTheIdioms() {
        launch()
        val cy = home(CyInfo(5, 5, 20, 0, 0))
        val coins = serverCoins()
        cy.findViewById<View>(R.id.btnPlay).performClick()
        val game = playing(cy)
        game.solve()
        val win = waitForDialog<WinDialog>()
        // At level 5 the bar is full and the packet icon shows.
        assertEquals(100, win.pbProcess.progress)
        assertEquals(View.VISIBLE, win.ivPassRed.visibility)
        // Level 5 falls in the <= 5 branch of BigRedDialog, so it pays 58 on top of the 18 for the
        // win.
        waitForDialog<BigRedDialog>().findViewById<View>(R.id.red_Button_open).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜获得额外58金币奖励!" }
        waitUntil { serverCoins() == coins + 18 + 58 }
        assertEquals(View.INVISIBLE, win.ivPassRed.visibility)

        win.findViewById<View>(R.id.passButtonCheck).performClick()
        val grid = waitForDialog<CyListDialog>().gridLayout
        val names = (0 until grid.childCount).map { (grid.getChildAt(it) as TextView).text.toString() }
        // The list shows the level's four idioms in board order. Tapping the second opens its
        // explanation with pinyin and source.
        assertEquals(listOf("千军万马", "千方百计", "万紫千红", "红装素裹"), names)
        grid.getChildAt(1).performClick()
        val explain = waitForDialog<ExplainDialog>()
        assertEquals("qiān fāng bǎi jì", explain.tvTitlePinYin.text.toString())
        assertEquals("宋·朱熹《朱子语类》", explain.tvSrc.text.toString())

        // level 5 was the last one
        win.findViewById<View>(R.id.passButtonNext).performClick()
        assertEquals("已经通关所有关卡！后续关卡敬请期待！", ShadowToast.getTextOfLatestToast())
        waitUntil { (cy.curFragment as? CyHomeFragment)?.isResumed == true }

        // after level 50 a packet comes every 50 levels
        cy.mInfo!!.curLevel = 73
        WinDialog(cy, game).apply { show() }.run {
            assertEquals("还有27关解锁红包", tvRest.text.toString())
            assertEquals(46, pbProcess.progress)
            assertEquals(View.INVISIBLE, ivPassRed.visibility)
        }
        cy.mInfo!!.curLevel = 100
        // Level 100 is a packet level past 50, so opening the packet pays 88.
        assertEquals(View.VISIBLE, WinDialog(cy, game).apply { show() }.ivPassRed.visibility)
        waitForDialog<BigRedDialog>().findViewById<View>(R.id.red_Button_open).performClick()
        waitUntil { ShadowToast.getTextOfLatestToast() == "恭喜获得额外88金币奖励!" }
    }

    @Test
    fun aTickStoppedAndStartedAgainWithinASecondRunsOncePerSecond() {
        launch()
        val cy = home(CyInfo(5, 1, 20, 0, 0))
        var ticks = 0
        cy.model.startTick { ticks++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500))
        // Ticks come once per second, so 1.5 s gives one.
        assertEquals(1, ticks)
        cy.model.stopTick()
        cy.model.startTick { ticks++ }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000))
        // Restarting within the second adds three ticks in 3 s, making 4. A timer left running
        // from the first start would make more.
        assertEquals(4, ticks)
        cy.model.stopTick()
    }

    /**
     * A null info keeps whatever AppCache holds; the hint test clears it first to get a new
     * account.
     */
    private fun home(info: CyInfo?): CyHomeActivity {
        if (info != null) AppCache.cyInfo = info
        val cy = start(CyHomeActivity::class.java).get()
        waitUntil { cy.isReady && (cy.curFragment as CyHomeFragment).inited }
        return cy
    }

    private fun next(cy: CyHomeActivity, game: CyGameFragment): CyGameFragment {
        // The identity check (!==) skips the finished level's fragment until its replacement has
        // resumed.
        waitUntil { (cy.curFragment as? CyGameFragment)?.let { it !== game && it.isResumed } == true }
        return cy.curFragment as CyGameFragment
    }

    private fun playing(cy: CyHomeActivity): CyGameFragment {
        waitUntil { (cy.curFragment as? CyGameFragment)?.isResumed == true }
        return cy.curFragment as CyGameFragment
    }

    private fun CyHomeActivity.text(id: Int) = findViewById<TextView>(id).text.toString()

    private fun CyGameFragment.hint() = requireView().findViewById<View>(R.id.midContainer).performClick()

    /** Taps [cell], unless it is the current one, then the tile showing [ch]. */
    private fun CyGameFragment.put(cell: Item, ch: String) {
        if (curItem !== cell) cell.frameLayout!!.performClick()
        // Taps the first tile in the selection region with that character. first throws if no tile
        // shows it.
        board.lstSelRegion.flatten().first { it.value == ch }.frameLayout!!.performClick()
    }

    /** Fills each cell the cursor moves to with its right tile. */
    private fun CyGameFragment.solve() {
        // Each pass fills the cursor cell from winTable by its composeIdx. The loop relies on the
        // cursor moving on after each correct tile until checkWin holds.
        while (!board.checkWin()) put(curItem, board.winTable[curItem.composeIdx]!!)
    }

    private inline fun <reified T> waitForDialog(): T {
        // The reified T lets the is check test the dialog's class, and isShowing excludes a dialog
        // that has already closed.
        waitUntil { ShadowDialog.getLatestDialog().let { it is T && it.isShowing } }
        return ShadowDialog.getLatestDialog() as T
    }


    /**
     * The user's coin total as the server reports it under user/awardcoin.
     */
    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")
}
