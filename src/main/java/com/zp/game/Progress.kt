/*
 * Draws a horizontal progress bar as a sprite: a pale rounded rectangle over the sprite's
 * destination rect, then a red rounded bar scaled by percent. bgBitmap goes to the Sprite base,
 * and onDraw draws neither bitmap.
 */
package com.zp.game

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import game.engine.base.Sprite

class Progress(
    var fgBitmap: Bitmap,
    bgBitmap: Bitmap,
    var percent: Float = 0f,
    x: Float = 0f,
    y: Float = 0f,
    degrees: Float = 0f,
    ax: Float = 0.5f,
    ay: Float = 0.5f,
    sx: Float = 1f,
    sy: Float = 1f,
    zorder: Int = 0
) : Sprite(bgBitmap, x, y, degrees, ax, ay, sx, sy, zorder) {

    override fun onDraw(canvas: Canvas) {
        canvas.setMatrix(finalMatrix)
        updateDstRect()
        paint.color = colorBg
        canvas.drawRoundRect(
            dstRect.left,
            dstRect.top,
            dstRect.right,
            dstRect.bottom,
            12f,
            12f,
            paint
        )
        paint.color = colorFg

        // Percent is not clamped: with a 200-wide rect, 0.25 gives a 50-wide bar, and values above
        // 1 stretch past the background.
        fgDstRect.set(
            dstRect.left,
            dstRect.top,
            dstRect.left + dstRect.width() * percent,
            dstRect.bottom
        )

        canvas.drawRoundRect(
            fgDstRect.left,
            fgDstRect.top,
            fgDstRect.right,
            fgDstRect.bottom,
            12f,
            12f,
            paint
        )

    }

    private val fgDstRect = RectF()
    val colorBg = Color.parseColor("#ebabab")
    val colorFg = Color.RED
    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
}
