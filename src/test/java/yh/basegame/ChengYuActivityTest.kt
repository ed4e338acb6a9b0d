package yh.basegame

import android.graphics.Point
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.game.CyInfo
import com.garterex.AppTest
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.app.model.AppCache
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import yh.YhGameData.GameData

class ChengYuActivityTest : AppTest() {
    private var cy: ChengYuActivity? = null

    /** Backs out of the game, which empties its static board for the next one. */
    @After
    fun leave() {
        cy?.let { cy -> repeat(5) { if (!cy.isFinishing) cy.onBackPressed() } }
    }

    @Test
    fun theOlderIdiomGameOpensAndALevelIsPlayedThrough() {
        launch()
        val cy = open(CyInfo(5, 1, 20, 3, 0))
        assertEquals("1", cy.findViewById<TextView>(R.id.levelText_3).text.toString())
        val coins = serverCoins()

        press(cy.findViewById(R.id.home_buttonStart))
        assertEquals("game", GameData.indexName)
        assertEquals(19, cy.info.power)
        solve()
        waitUntil { GameData.indexName == "pass" }
        assertEquals(2, cy.info.curLevel)
        waitUntil { serverCoins() == coins + 18 }
    }

    @Test
    fun aWrongLineIsJudgedAgainWhenACrossingLineIsRightAndAHintTakesItsTileBack() {
        launch()
        val cy = open(CyInfo(5, 3, 20, 3, 0))
        press(cy.findViewById(R.id.home_buttonStart))
        // 三长两短 down column 1 is right; in 意味深长 down column 4 长 and 味 are swapped
        put(1, 5, "长"); put(1, 4, "两"); put(1, 3, "短")
        put(4, 6, "意"); put(4, 5, "长"); put(4, 3, "味")
        assertEquals(-1, GameData.words[4][5].wordState)
        // 心 makes 三心二意 along row 6 right; the search on from it passes the wrong line at (4,6)
        put(2, 6, "心")
        assertEquals(3, GameData.words[2][6].wordState)
        assertEquals(Point(4, 5), GameData.checkPos)

        // the hint wants 味 at (4,5), whose tile is on (4,3)
        press(cy.findViewById(R.id.game_tipButton))
        assertTrue((3..6).all { GameData.words[4][it].wordState == 3 })
        assertEquals(listOf("直"), GameData.optionalList.indices.filter { GameData.optionalList[it].isShow }.map { GameData.wordList[it].word })
        put(6, 3, "直")
        waitUntil { GameData.indexName == "pass" }
    }

    @Test
    fun eachPassedLevelLeavesOnePassPageAndEachMilestoneItsOwnPacket() {
        launch()
        val cy = open(CyInfo(5, 4, 20, 3, 0))
        press(cy.findViewById(R.id.home_buttonStart))
        solve()
        waitUntil { GameData.indexName == "pass" }
        press(cy.findViewById(R.id.passButtonNext))
        solve()
        // level 5 is a milestone: its packet pops up and is opened
        waitUntil { GameData.indexName == "red" }
        cy.findViewById<View>(R.id.red_Button_open).performClick()
        waitUntil { GameData.indexName == "pass" }
        val pages = { (0 until cy.gamePage.childCount).map { cy.gamePage.getChildAt(it) }.filter { it.findViewById<View>(R.id.passNode) != null } }
        assertEquals(1, pages().size)
        assertFalse(pages()[0].findViewById<View>(R.id.pass_red).isClickable)

        // the packet of level 10, closed unopened, can still be opened from its icon
        cy.info.curLevel = 10
        cy.passLevel()
        waitUntil { GameData.indexName == "red" }
        cy.findViewById<View>(R.id.red_Button_close).performClick()
        assertEquals(1, pages().size)
        assertTrue(pages()[0].findViewById<View>(R.id.pass_red).isClickable)
    }

    @Test
    fun powerAboveTwentyFromAVideoIsKept() {
        launch()
        val cy = open(CyInfo(5, 1, 24, 3, AppUtil.getSysTime()))
        assertEquals(24, cy.info.power)
        assertEquals("24", cy.findViewById<TextView>(R.id.home_power_countText).text.toString())
    }

    @Test
    fun theFitScreenTestOpens() {
        val a = start(TestFitScreenActivity::class.java).get()
        val root = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("屏幕适配测试", (root.getChildAt(0) as TextView).text.toString())
    }

    private fun open(info: CyInfo): ChengYuActivity {
        AppCache.cyInfo = info
        val cy = start(ChengYuActivity::class.java).get().also { this.cy = it }
        waitUntil { cy.gameView != null }
        return cy
    }

    /** Each tap puts the tile of the selected cell's character there; the selection moves on by itself. */
    private fun solve() = repeat(40) {
        if (GameData.resCount > 0) put(GameData.checkPos.x, GameData.checkPos.y, GameData.words[GameData.checkPos.x][GameData.checkPos.y].word)
    }

    /** Selects the cell (x, y), then taps a shown tile of [ch]. */
    private fun put(x: Int, y: Int, ch: String) {
        GameData.wordNodes[x][y].performClick()
        GameData.optionalList.indices.first { GameData.optionalList[it].isShow && GameData.wordList[it].word == ch }
            .let { GameData.optionalList[it].performClick() }
    }

    /** A finger down and up on [v]: these buttons act on the touch itself. */
    private fun press(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")
}
