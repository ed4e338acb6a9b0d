/*
 * Host contract: start the game, expose its Activity, show coin results.
 */
package game.engine.base

import android.app.Activity

interface IGameApp {

    fun launchGame()

    val activity: Activity

    fun showResult(coins: Int)
}
