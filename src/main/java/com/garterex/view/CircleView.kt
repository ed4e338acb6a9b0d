/*
 * Draws a full background ring and, over it, a foreground arc that starts at the left and sweeps
 * iCur/iMax of a full turn. animTo resets the progress, sets iMax and the target iDst, then runs a
 * one-second ValueAnimator. Its shared updateListener raises iCur toward iDst and invalidates the
 * view on each frame. Calling animTo while an animation runs first detaches the listener from the
 * old animator, so only the new one drives iCur.
 */
package com.garterex.view

import android.animation.ValueAnimator
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garterex.AppUtil
import com.garterex.R
import dai.common.util.CommonUtils

/**
 * Describe : 显示圆环的一个View<br>
 */
class CircleView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle:Int = 0)
    : View(ctx, attrs, defStyle) {

    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    val r:Float
    val bgColor:Int
    val fgColor:Int
    var iCur:Int
    var iMax:Int
    var valueAnimator:ValueAnimator? = null

    init {
        r = ctx.resources.getDimension(R.dimen.dp80)
        bgColor = ctx.resources.getColor(R.color.circle_view_bg, null)
        fgColor = ctx.resources.getColor(R.color.dd_main_blue, null)
        iCur = 0
        iMax = DefaultTarget
        paint.strokeWidth = ctx.resources.getDimension(R.dimen.dp8)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val wMode = MeasureSpec.getMode(widthMeasureSpec)
        val wSize = MeasureSpec.getSize(widthMeasureSpec)
        val hMode = MeasureSpec.getMode(heightMeasureSpec)
        val hSize = MeasureSpec.getSize(heightMeasureSpec)

        // With AT_MOST the width is capped at AppUtil.dm.widthPixels and the height at dp220;
        // EXACTLY and any other mode take the spec size as given.
        val nw:Int = when(wMode) {
            MeasureSpec.AT_MOST -> {
                val padW = AppUtil.dm.widthPixels
                Math.min(wSize, padW)
            }
            MeasureSpec.EXACTLY -> wSize
            else -> {
                wSize
            }
        }

        val nh:Int = when(hMode) {
            MeasureSpec.AT_MOST -> {
                val padH = resources.getDimension(R.dimen.dp220).toInt()
                Math.min(hSize, padH)
            }
            MeasureSpec.EXACTLY -> hSize
            else -> {
                hSize
            }
        }

        setMeasuredDimension(nw, nh)
    }

    private val updateListener = ValueAnimator.AnimatorUpdateListener { animation ->
        var percent = animation.animatedFraction
        // Uses the animation fraction, not the animated value. With iDst 3000, a fraction of 0.5
        // gives iCur 1500, which against iMax 6000 draws a 90 degree arc. On the last frame iCur
        // is set to iDst and the listener removes itself.
        iCur = (iDst * percent).toInt()
        if (percent >= 1.0f) {
            iCur = iDst
            animation.removeAllUpdateListeners()
        }

        invalidate()
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        //默认0度在右侧，180度表示从左侧开始画
        canvas!!.run {
            save()
            translate(this@CircleView.width / 2f, this@CircleView.height / 2f)
            paint.style = Paint.Style.STROKE
            paint.color = bgColor
            var oval = RectF(-r, -r, r, r)
            drawArc(oval, 0f, 360f, false, paint)

            // The ratio goes through CommonUtils.clamp01 before it is scaled to degrees.
            var sweepAngle = CommonUtils.clamp01(iCur / iMax.toFloat()) * 360f
            paint.color = fgColor
            oval = RectF(-r, -r, r, r)
            drawArc(oval, 180f, sweepAngle, false, paint)

            restore()
        }
    }


    var bAniming = false
    var iDst = 0

    fun animTo(bs:Int, bsTarget:Int) {
        if (bAniming) {
            stopAnim()
        }

        // Progress restarts at zero on each call, and a target of zero or less skips the animator
        // and just redraws with no arc.
        iCur = 0
        iMax = bsTarget
        iDst = bs
        if (iDst > 0) {
            bAniming = true
            val valueAnimator = ValueAnimator.ofInt(0, iDst)
            this.valueAnimator = valueAnimator
            valueAnimator.duration = 1000L
            valueAnimator.addUpdateListener(updateListener)
            valueAnimator.start()
        } else {
            invalidate()
        }
    }

    private fun stopAnim() {
        valueAnimator?.removeAllUpdateListeners()
        valueAnimator = null
    }

    companion object {
        const val DefaultTarget = 6000
    }
}
