/*
 * A node that draws its text with its own Paint; the setters for color, size and alignment push
 * each value into that paint. Its matrix shifts the text so the node's y lands at the vertical
 * centre of the glyph box instead of on the baseline.
 */
package game.engine.base

import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint

class Label(

    text: String,

    align: Paint.Align = Paint.Align.LEFT

): Node(){

    var text = text

    private val paint: Paint = Paint(Paint.ANTI_ALIAS_FLAG)

    var textColor = Color.RED
    set(value){
        field = value
        paint.color = field
    }

    var textSize = 30f
    set(value){
        field = value
        paint.textSize = field
    }

    var align = align
        set(value){
            field = value
            paint.textAlign = align
        }

    val debugMatrix by lazy { Matrix() }

    init {
        paint.color = textColor
        paint.textSize = textSize
        paint.textAlign = align
    }

    override fun updateFinalMatrixInRender(parentMatrix: Matrix) {
        val matrix = finalMatrix
        val fontMetrics = paint.fontMetrics
        // With top -28 and bottom 8, dy is 18 - 8 = 10, which moves the baseline down so the box
        // from -18 to 18 is centred on y.
        val dy = (fontMetrics.bottom - fontMetrics.top) / 2f - fontMetrics.bottom
        matrix.set(parentMatrix)
        matrix.preTranslate(x, y + dy)
        matrix.preRotate(degrees)
        matrix.preScale(sx, sy)
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.setMatrix(finalMatrix)
        canvas.drawText(text, 0f, 0f, paint)
    }

}
