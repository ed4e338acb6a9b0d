/*
 * Runs a timed tap game in which envelope sprites spawn every quarter second and fall at random
 * speeds. Tapping an envelope removes it, adds its value to the score and flies a coin icon to the
 * score panel. onEnter builds both panels and starts a countdown whose last tick sets
 * hbCreatorEnd. update then stops spawning and, once lstHb is empty, reports the score. lstHb is
 * shared by update and onTouch and must match the envelope children of the scene.
 */
package com.dorvazo.game

import android.graphics.Bitmap
import game.engine.base.CoreUtil
import game.engine.base.Director
import game.engine.base.Label
import game.engine.base.Scene
import game.engine.base.Sprite
import game.engine.base.Touch
import game.engine.base.UDebug
import game.engine.base.Vec2
import game.engine.base.anim.call
import game.engine.base.anim.scaleTo
import game.engine.base.anim.single.MoveTo

class GameScene : Scene() {
    lateinit var spCoin: Sprite
    lateinit var lbTime: Label

    /**
     * Counts envelopes spawned so far; genHb reads it before incrementing, so the first spawn sees
     * 0.
     */
    var hbIdx = 0
    var coins = 0
    lateinit var lbCoin: Label
    val lstHb = ArrayList<HbSprite>()
    var coinPos = Vec2()
    /**
     * Once set, update returns at its first line, so showResult is called only once.
     */
    var allGameEnd = false
    var hbCreatorEnd = false

    override fun onEnter() {
        super.onEnter()
        fillBgBitmap = HbyGame.res.bgBitmap

        HbConfig.makeCoinInfo().run {
            this@GameScene.addChild(this)
            // Children are found by the tags HbConfig assigned, so a missing or changed tag makes
            // these casts fail at runtime.
            spCoin = getChildByTag(HbTags.CoinIcon) as Sprite
            lbCoin = getChildByTag(HbTags.CoinText) as Label
        }

        val time = 10
        HbConfig.makeTimeInfo().run {
            this@GameScene.addChild(this)
            lbTime = getChildByTag(HbTags.TimeText) as Label
        }


        // With idx counting up from 0, the label reads 9s down to 0s and the tick with idx 9 ends
        // spawning.
        scheduleCount(1f, time, 1f) { idx ->
            if (idx >= time - 1) {
                hbCreatorEnd = true
            }
            lbTime.text = "倒计时:${time - idx - 1}s"
        }
        // Read after the panel is added to the scene, so it is the icon's placed position; flying
        // coins head here.
        coinPos = spCoin.worldPos
        UDebug.info("coinPos:${coinPos.x},${coinPos.y}")
    }

    var elapsedTime = 0f
    override fun onTouch(touch: Touch) {
        when (touch.type) {
            // touch down
            0 -> {
                // Walks from the newest envelope back, so where envelopes overlap the latest spawn
                // is hit; break limits each touch to one envelope.
                for (i in lstHb.size - 1 downTo 0) {
                    val hb = lstHb[i]
                    if (hb.boundingBox.contains(touch.x, touch.y)) {
                        hb.removeFromParent()
                        lstHb.removeAt(i)

                        coins += hb.coin
                        lbCoin.text = "$coins"

                        // The coin flies from the touch point to the score icon in 0.5s, pulses to
                        // 1.2 and back, then removes itself.
                        Sprite(HbyGame.res.coinBitmap).apply {
                            x = touch.x
                            y = touch.y
                            zorder = 1
                            this@GameScene.addChild(this)
                        }.run {
                            MoveTo(.5f, coinPos.x, coinPos.y)
                                .scaleTo(.2f, 1.2f, 1.2f)
                                .scaleTo(.2f, 1f, 1f)
                                .call {
                                    removeFromParent()
                                }.runBy(this)

                        }
                        break
                    }
                }
            }
        }
    }

    override fun update(dt: Float) {
        if (allGameEnd) return
        val director = Director.instance
        val adapter = director.windowAdapter
        // The explicit iterator lets remove() drop envelopes mid-loop without a
        // ConcurrentModificationException.
        lstHb.iterator().run {
            while (hasNext()) {
                val hb = next()
                hb.y += hb.speed * dt
                if (hb.y >= adapter.maxY + hb.height / 2f) {
                    hb.removeFromParent()
                    remove()
                }
            }
        }
        // Ends only after spawning has stopped and every envelope has been tapped or has fallen
        // out.
        if (hbCreatorEnd && lstHb.size < 1) {
            allGameEnd = true
            director.gameApp.showResult(coins)
        }
        if (!hbCreatorEnd) {
            elapsedTime += dt
            // Resetting to zero rather than subtracting drops the overshoot, so spawns are at
            // least 0.25s apart on uneven frames.
            if (elapsedTime >= 0.25f) {
                elapsedTime = 0f
                val hb = genHb()
                addChild(hb)
                lstHb.add(hb)
            }
        }
    }

    private fun genHb(): HbSprite {
        // Only the 8th and 18th spawns (hbIdx 7 and 17) use the second bitmap and a larger random
        // value; every other spawn is worth 2.
        val normalHb = hbIdx != 7 && hbIdx != 17
        val bitmap: Bitmap
        val coin: Int
        if (normalHb) {
            bitmap = HbyGame.res.hbBitmap1
            coin = 2
        } else {
            bitmap = HbyGame.res.hbBitmap2
            coin = genBigCoin()
        }
        hbIdx++
        val speed = CoreUtil.randomFloat(600f, 1600f)
        val windowAdapter = Director.instance.windowAdapter

        return HbSprite(bitmap, speed, coin).apply {
            // x keeps the sprite plus a 30-unit margin inside the horizontal bounds; y starts just
            // past the panels' row at minY + InfoOffsetY.
            x = CoreUtil.randomFloat(
                windowAdapter.minX + width / 2f + 30
                , windowAdapter.maxX - width / 2f - 30
            )
            y = windowAdapter.minY + height / 2f + HbConfig.InfoOffsetY
        }
    }

    private fun genBigCoin(): Int {
        // rnd below 70 gives 18, 70 to 89 gives 28, 90 to 95 gives 38, and the rest gives 48; if
        // 0..99 are equally likely, that is 70/20/6/4 percent.
        val rnd = CoreUtil.randomInt(0, 99)
        return if (rnd < 70) 18 else if (rnd < 90) 28 else if (rnd < 96) 38 else 48
    }


}
