/*
 * Builds the pre-game screen from the shared bitmaps and, after one second, reveals a countdown
 * sprite. It steps that sprite through the word bitmaps before replacing itself with GameScene.
 * Native heap figures are logged on entry.
 */
package com.dorvazo.game

import android.os.Debug
import game.engine.base.Director
import game.engine.base.Scene
import game.engine.base.Sprite
import game.engine.base.Touch
import game.engine.base.UDebug
import com.garterex.AppUtil

class ReadyScene : Scene() {
    override fun onTouch(touch: Touch) {

    }

    override fun onEnter() {
        super.onEnter()

        val director = Director.instance
        val res = HbyGame.res
        fillBgBitmap = res.bgBitmap
        val titleSprite = Sprite(
            res.titleBitmap,
        )
        titleSprite.y = -400f
        addChild(titleSprite)

        val coinInfo = HbConfig.makeCoinInfo()
        addChild(coinInfo)

        val timeInfo = HbConfig.makeTimeInfo()
        addChild(timeInfo)

        val wordNode = Sprite(
            res.wordBitmap3
        )
        // The sprite starts as wordBitmap3 but hidden, so nothing shows during the first second.
        wordNode.visible = false
        addChild(wordNode)


        this.scheduleOnce(1.0f) {

            wordNode.visible = true
            // countdown 3 -> 2 -> 1, then switch to the game scene
            this.scheduleCount(1.0f, 3, 1.0f) {

                // Each callback value picks one step: 0 swaps to wordBitmap2, 1 swaps to
                // wordBitmap1, and 2 leaves for GameScene.
                when (it) {
                    2 -> {
                        UDebug.info("准备切换到下一个场景....")
                        // The time report is posted to the activity's handler rather than run
                        // inside the scene callback; the cast assumes gameApp is an HbyGame.
                        val gameApp = Director.instance.gameApp
                        (gameApp as HbyGame).handler.post {
                            AppUtil.appViewModel().hbyReportTimeMs()
                        }
                        director.replaceScene(GameScene())
                    }

                    1 -> {
                        wordNode.updateBitmap(res.wordBitmap1)
                    }

                    0 -> {
                        wordNode.updateBitmap(res.wordBitmap2)
                    }
                }
            }
        }
        // Byte counts are divided by 1024 twice with integer division, so 52,428,800 bytes logs as
        // 50 M.
        UDebug.info("getNativeHeapAllocatedSize mem:" + Debug.getNativeHeapAllocatedSize() / 1024 / 1024 + " M")
        UDebug.info("getNativeHeapFreeSize mem:" + Debug.getNativeHeapFreeSize() / 1024 / 1024 + " M")
        UDebug.info("getNativeHeapSize mem:" + Debug.getNativeHeapSize() / 1024 / 1024 + " M")
    }
}
