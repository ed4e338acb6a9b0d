/*
 * Draws a round-capped bar across the view's width. A background line runs the full span, and a
 * foreground line runs to the fraction from PgData.getCalProgress. Three dividers split the bar
 * into quarters, and four labels are centred under the quarters, with the label at getCurIdx drawn
 * in the selected colour. Colours and the label gap are read once from XML attributes in init.
 * updatePgData swaps the data and redraws only when it is unequal to the current one.
 */
package com.garterex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.garterex.R

/**
 * 顺序 背景色；进度条颜色；垂直间隙(相对下面的文字)
 */
class PgView @JvmOverloads constructor(
    ctx: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : View(ctx, attrs, defStyle) {

    var bgColor : Int
    var fgColor : Int
    /**
     * Distance added below the bar's centre, together with the text descent, to place the label
     * baseline.
     */
    var verGap : Float
    /**
     * One stroke paint serves both background and foreground; onDraw sets its colour before each
     * line, so later changes to bgColor or fgColor show on the next draw.
     */
    var bgPaint : Paint
    var lineWidth : Float
    var overlapPaint : Paint
    var textPaint : Paint

    init {
        val ta = ctx.obtainStyledAttributes(attrs, R.styleable.PgView)
        bgColor = ta.getColor(R.styleable.PgView_bgColor, DefaultBgColor)
        fgColor = ta.getColor(R.styleable.PgView_fgColor, DefaultFgColor)
        verGap = ta.getDimension(R.styleable.PgView_verGap, DefaultOffsetY)
        ta.recycle()

        bgPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        bgPaint.color = bgColor
        bgPaint.style = Paint.Style.STROKE
        bgPaint.strokeCap = Paint.Cap.ROUND
        // The stroke width also fixes the bar's vertical position in onDraw.
        lineWidth = resources.getDimension(R.dimen.dp8)
        bgPaint.strokeWidth = lineWidth

        overlapPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        overlapPaint.color = OverlapColor
        overlapPaint.strokeWidth = resources.getDimension(R.dimen.dp2)

        textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
        textPaint.textSize = resources.getDimension(R.dimen.sp16)
    }

    companion object {
        val DefaultBgColor : Int = Color.parseColor("#d3dae4")
        val DefaultFgColor : Int = Color.parseColor("#2d7cfd")
        const val DefaultTextColor : Int = Color.BLACK
        const val SelectedTextColor : Int = Color.BLUE
        const val OverlapColor : Int = Color.WHITE
        const val DefaultOffsetY = 20f
    }

    var pgData : PgData = PgData()

    fun updatePgData(data : PgData) {
        // PgData is a data class, so this compares every field, texts included. Mutating the same
        // instance in place and passing it back compares equal, so no redraw happens.
        if(this.pgData != data) {
            this.pgData = data
            invalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Offsetting by half the stroke puts the bar's top edge at paddingTop.
        val lineY :Float = (paddingTop+(lineWidth/2f))
        // Layout margins are subtracted as well as padding, at both ends.
        val startX : Float = (paddingLeft + ((layoutParams as? ViewGroup.MarginLayoutParams)?.leftMargin ?: 0)).toFloat()
        val endX : Float = (width - paddingRight - ((layoutParams as? ViewGroup.MarginLayoutParams)?.rightMargin ?: 0)).toFloat()

        // 画背景
        bgPaint.color = bgColor
        canvas.drawLine(startX,lineY, endX, lineY, bgPaint)

        // 画前景
        val endXFg = startX + (endX -startX) * pgData.getCalProgress()
        bgPaint.color = fgColor
        canvas.drawLine(startX,lineY, endXFg, lineY, bgPaint)

        val avg = (endX - startX)/4f

        // 画3条分隔线
        bgPaint.color = OverlapColor
        for(i in 0..2) {
            val x = startX + avg * (i+1)
            // Each divider is 1 px shorter than the stroke at both ends, so it stays inside the
            // bar's thickness.
            canvas.drawLine(x, lineY - lineWidth/2f + 1, x, lineY + lineWidth/2f -1, overlapPaint)
        }

        // 画文本
        val d = pgData.getCurIdx()
        pgData.texts.forEachIndexed { i, text ->
            val startXText = startX + avg * i + avg/2
            val startYText = lineY + textPaint.descent() + verGap
            val width = textPaint.measureText(text)
            if(d == i) {
                textPaint.color = SelectedTextColor
            }else{
                textPaint.color = DefaultTextColor
            }
            canvas.drawText(text, startXText-width/2f, startYText, textPaint)
        }

    }

}
