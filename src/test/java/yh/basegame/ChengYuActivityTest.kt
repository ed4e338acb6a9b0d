package yh.basegame

import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import com.cy.game.CyInfo
import com.garterex.AppTest
import com.garterex.R
import com.garterex.app.model.AppCache
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import yh.YhGameData.GameData

class ChengYuActivityTest : AppTest() {

    @Test
    fun theOlderIdiomGameOpensAndALevelIsPlayedThrough() {
        launch()
        AppCache.cyInfo = CyInfo(5, 1, 20, 3, 0)
        val cy = start(ChengYuActivity::class.java).get()
        waitUntil { cy.gameView != null }
        assertEquals("1", cy.findViewById<TextView>(R.id.levelText_3).text.toString())
        val coins = serverCoins()

        press(cy.findViewById(R.id.home_buttonStart))
        assertEquals("game", GameData.indexName)
        assertEquals(19, cy.info.power)
        // each tap puts the tile of the selected cell's character there; the selection moves on by itself
        repeat(20) {
            if (GameData.resCount > 0) {
                val want = GameData.words[GameData.checkPos.x][GameData.checkPos.y].word
                GameData.optionalList.indices.first { GameData.optionalList[it].isShow && GameData.wordList[it].word == want }
                    .let { GameData.optionalList[it].performClick() }
            }
        }
        waitUntil { GameData.indexName == "pass" }
        assertEquals(2, cy.info.curLevel)
        waitUntil { serverCoins() == coins + 18 }
    }

    @Test
    fun theFitScreenTestOpens() {
        val a = start(TestFitScreenActivity::class.java).get()
        val root = a.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup
        assertEquals("屏幕适配测试", (root.getChildAt(0) as TextView).text.toString())
    }

    /** A finger down and up on [v]: these buttons act on the touch itself. */
    private fun press(v: View) {
        val t = SystemClock.uptimeMillis()
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1f, 1f, 0))
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 1f, 1f, 0))
    }

    private fun serverCoins() = serverData("user/awardcoin").getInt("coin")
}
