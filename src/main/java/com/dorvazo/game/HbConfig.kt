/*
 * Builds the two info panels GameScene adds on entry. Each panel is a background sprite holding an
 * icon and a label, tagged so the scene can find and update them.
 */
package com.dorvazo.game

import android.graphics.Color
import android.graphics.Paint
import game.engine.base.Director
import game.engine.base.Label
import game.engine.base.Node
import game.engine.base.Sprite

object HbConfig {
    /**
     * Distance from minY to the panel row; GameScene also starts envelopes from this row.
     */
    const val InfoOffsetY = 240f

    fun makeCoinInfo(): Node {
        val windowAdapter = Director.instance.windowAdapter
        return Sprite(HbyGame.res.infoBgBitmap).apply {
            // Child x offsets are relative to the panel, so the icon sits left of the label.
            x = windowAdapter.minX + 180
            y = windowAdapter.minY + InfoOffsetY
            addChild(Sprite(HbyGame.res.coinBitmap).apply {
                x = -100f
                tag = HbTags.CoinIcon
            })
            addChild(Label("0").apply {
                x = 10f
                textColor = Color.WHITE
                align = Paint.Align.CENTER
                tag = HbTags.CoinText
            })
        }
    }

    fun makeTimeInfo(): Node {
        val windowAdapter = Director.instance.windowAdapter
        return Sprite(HbyGame.res.infoBgBitmap).apply {
            x = windowAdapter.maxX - 180
            y = windowAdapter.minY + InfoOffsetY
            addChild(Sprite(HbyGame.res.timeBitmap, -100f))
            // Matches the 10-second countdown set in GameScene.onEnter until its first tick
            // overwrites the text.
            addChild(Label("倒计时:10s", Paint.Align.CENTER).apply {
                textColor = Color.WHITE
                x = 20f
                tag = HbTags.TimeText
            })
        }
    }

}
