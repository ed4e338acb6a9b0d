/*
 * Draws a bitmap around its anchor point and keeps width and height in step with the current
 * bitmap. A dirty flag means the local destination rectangle is rebuilt only when flagged, for
 * example after a bitmap swap. Drawing sets the canvas matrix to the node's final matrix and then
 * paints into that rectangle.
 */
package game.engine.base

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF

open class Sprite(
    var bitmap: Bitmap,
    x: Float = 0f,
    y: Float = 0f,
    degrees: Float = 0f,
    ax: Float = 0.5f,
    ay: Float = 0.5f,
    sx: Float = 1f,
    sy: Float = 1f,
    zorder: Int = 0,
) : Node(x, y, degrees, ax, ay, sx, sy, zorder) {

    companion object {
        val bitmapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    }

    protected val dstRect = RectF()
    private val boundingRect = RectF()
    var width = 0f
    var height = 0f

    init {
        width = bitmap.width.toFloat()
        height = bitmap.height.toFloat()
        verticeDirty = true
    }

    fun updateBitmap(newBitmap: Bitmap) {
        // Passing the same instance does nothing, so the dirty flag is not set again.
        if (this.bitmap == newBitmap)
            return
        this.bitmap = newBitmap
        this.width = bitmap.width.toFloat()
        this.height = bitmap.height.toFloat()
        verticeDirty = true
    }

    override fun onDraw(canvas: Canvas) {

        canvas.matrix = finalMatrix
        updateDstRect()
        canvas.drawBitmap(bitmap, null, dstRect, bitmapPaint)

    }

    /**
     * Rotation is ignored and one RectF is reused for every call; x=100, ax=0.5, width=40, sx=2
     * gives left 60 and right 140.
     */
    val boundingBox: RectF get() {
        boundingRect.set(
            x - ax * width * sx,
            y - ay * height * sy,
            x + (1f - ax) * width * sx,
            y + (1f - ay) * height * sy
        )
        return boundingRect
    }

    protected fun updateDstRect() {
        if (verticeDirty) {
            // With ax=0.5 and width=40 this gives -20 to 20, so the anchor sits at the local
            // origin.
            dstRect.set(
                -ax * width,
                -ay * height,
                (1f - ax) * width,
                (1f - ay) * height
            )
            verticeDirty = false
        }
    }
}
