/*
 * Draws a half-circle gauge: a background arc, 41 tick marks, labels for 0, half of `maxNum` and
 * `maxNum`, and a foreground arc whose sweep is `curNum / maxNum` of 180 degrees. The constructor
 * reads colours and the radius `bigR` from XML attributes, then `init` derives the tick radii and
 * sets up the paints. Each `onDraw` recomputes the geometry from the current view size and
 * rebuilds `pointArr`. `updateProgress` stores a value and redraws, and `anim` feeds a sequence of
 * values through `updateProgress`.
 */
package com.garterex.view

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import androidx.core.content.ContextCompat
import com.garterex.AppUtil
import com.garterex.R

class DashBoard : View {
    companion object {
        const val DefaultBgColor = Color.GRAY
        const val DefaultFgColor = Color.BLUE
        /**
         * With 40 divisions there are 41 ticks, and each step is 180 / 40 = 4.5 degrees.
         */
        const val DCount = 40
        const val DegreePiece = 180f / DCount
    }

    private val bgColor: Int
    private val fgColor: Int
    private val bigR: Float
    /**
     * Holds 41 ticks times 4 floats (startX, startY, stopX, stopY) = 164 values, in the layout
     * `drawLines` expects; it is refilled on every draw.
     */
    var pointArr = FloatArray((DCount + 1) * 4)
    //最小刻度数字与刻度的距离
    private val minTextOffset = PointF()
    //中间刻度数字与刻度得距离
    private val midTextOffset = PointF()
    //最大刻度数字与刻度的距离
    private val maxTextOffset = PointF()
    val center = PointF()
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val textPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val rect = RectF()
    /**
     * `r1` is the outer end of every tick; `r2` is the inner end of short ticks; `r3` is the inner
     * end of long ticks and the radius used to place the labels.
     */
    var r1 = 0F
    var r2 = 0F
    var r3 = 0F
    /**
     * Sets the right-hand label and the divisor for the foreground sweep; the middle label is
     * `maxNum / 2`, 3000 by default.
     */
    private var maxNum = 6000
    private var curNum = 0
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(ctx: Context, attr: AttributeSet?, defStyle: Int) : super(ctx, attr, defStyle) {
        val typedArray = ctx.obtainStyledAttributes(attr, R.styleable.DashBoard)
        // Missing attributes fall back to gray, blue and the dp113 dimension for the radius.
        bgColor = typedArray.getColor(R.styleable.DashBoard_bgColor, DefaultBgColor)
        fgColor = typedArray.getColor(R.styleable.DashBoard_fgColor, DefaultFgColor)
        bigR = typedArray.getDimension(R.styleable.DashBoard_bigR, resources.getDimension(R.dimen.dp113))
        typedArray.recycle()

        // `init` derives the radii from `bigR`, so it must run after the attributes are read.
        init()
    }

    private fun init() {
        // Ticks start inside the arc, inset by the same dimension that `init` later uses as the
        // arc's stroke width.
        r1 = bigR - resources.getDimension(R.dimen.dp8)
        r2 = r1 - resources.getDimension(R.dimen.dp3)
        r3 = r2 - resources.getDimension(R.dimen.dp3)

        paint.style = Paint.Style.STROKE
        paint.strokeWidth = resources.getDimension(R.dimen.dp8)
        paint.strokeCap = Paint.Cap.ROUND

        linePaint.style = Paint.Style.FILL
        linePaint.color = bgColor
        linePaint.strokeWidth = resources.getDimension(R.dimen.dp1)

        textPaint.color = ContextCompat.getColor(context, R.color.dd_main_blue)
        textPaint.textSize = resources.getDimension(R.dimen.sp10)
        minTextOffset.set(resources.getDimension(R.dimen.dp2), resources.getDimension(R.dimen.dp3))
        midTextOffset.set(0f, resources.getDimension(R.dimen.dp9))
        maxTextOffset.set(-resources.getDimension(R.dimen.dp2), resources.getDimension(R.dimen.dp3))
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        val widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val width = MeasureSpec.getSize(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        val height = MeasureSpec.getSize(heightMeasureSpec)
        val realWidth: Int
        val realHeight: Int

        realWidth = if (widthMode == MeasureSpec.EXACTLY) {
            width
        } else if (widthMode == MeasureSpec.AT_MOST) {
            // For AT_MOST, the width is capped at the screen width; any other mode uses the given
            // size.
            Math.min(width, AppUtil.dm.widthPixels)
        } else {
            width
        }

        realHeight = if (heightMode == MeasureSpec.EXACTLY) {
            height
        } else if (heightMode == MeasureSpec.AT_MOST) {
            // For AT_MOST, the height is capped at the dp220 dimension.
            Math.min(height, resources.getDimension(R.dimen.dp220).toInt())
        } else {
            height
        }

        setMeasuredDimension(realWidth, realHeight)
    }


    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        // Equals (height + bigR) / 2, so the half circle (height bigR) is centred vertically. For
        // example, height 400 and bigR 300 give center.y 350, with the arc running from y 50 to
        // 350.
        center.y = (height.toFloat() - bigR) / 2f + bigR //y 等于view 高度和半径的1/2
        center.x = width / 2f
        // `rect` is the full circle's bounding square, centred horizontally; `drawArc` uses only
        // its upper half.
        rect.left = (width - 2f * bigR) / 2f
        rect.right = width - rect.left
        rect.top = center.y - bigR
        rect.bottom = rect.top + 2f * bigR

        paint.color = bgColor
        // Angles run clockwise from the positive x axis with y pointing down, so start 180 with
        // sweep 180 passes through 270 and draws the top half.
        canvas.drawArc(rect, 180f, 180f, false, paint)
        canvas.save()
        // Tick and label coordinates below are relative to the centre. `restore` afterwards keeps
        // the foreground arc in untranslated coordinates to match `rect`.
        canvas.translate(center.x, center.y) //中心点

        var index = 0
        var angle: Double
        var sin: Double
        var cos: Double
        var startX: Float // 角度弧为0时，刻度线起始x0
        var startY: Float // 刻度线起始y0
        var stopX: Float  // 刻度线终止x1
        var stopY: Float  // 刻度线终止y1
        while (index <= DCount) {
            // Index 0 gives 180 degrees (left end), 20 gives 270 (top) and 40 gives 360 (right
            // end); the sine is negative or zero, so ticks sit above the centre.
            angle = Math.toRadians((180 + index * DegreePiece).toDouble())
            sin = Math.sin(angle)
            cos = Math.cos(angle)
            startX = (r1 * cos).toFloat()
            startY = (r1 * sin).toFloat()

            // 每第10条刻度线更长
            val r = if (index % 10 == 0) r3 else r2
            // `r3` is smaller than `r2`, so indices 0, 10, 20, 30 and 40 reach further inward.
            stopX = (r * cos).toFloat()
            stopY = (r * sin).toFloat()
            pointArr[index * 4] = startX
            pointArr[index * 4 + 1] = startY
            pointArr[index * 4 + 2] = stopX
            pointArr[index * 4 + 3] = stopY
            index++
        }

        canvas.drawLines(pointArr, linePaint)
        textPaint.textAlign = Paint.Align.LEFT
        // Labels sit at the left end, top and right end of radius `r3`; the alignment and offsets
        // shift the outer two inward and the middle one down, below the tick.
        canvas.drawText("0", -r3 + minTextOffset.x, 0F + minTextOffset.y, textPaint)
        textPaint.textAlign = Paint.Align.CENTER
        canvas.drawText("" + (maxNum / 2), 0F + midTextOffset.x, -r3 + midTextOffset.y, textPaint)
        textPaint.textAlign = Paint.Align.RIGHT
        canvas.drawText("" + maxNum, r3 + maxTextOffset.x, 0F + maxTextOffset.y, textPaint)
        canvas.restore()
        //绘制动态圆弧

        paint.color = fgColor
        // The ratio is capped at 1; for example, curNum 1500 with maxNum 6000 gives 0.25 and a 45
        // degree sweep.
        var parentPercent = curNum / maxNum.toFloat()
        parentPercent = if (parentPercent > 1 ) 1f else parentPercent
        canvas.drawArc(rect, 180f, 180 * parentPercent, false, paint)

    }

    fun setMaxNum(max: Int) {
        // Stored only; it shows on the next redraw.
        this.maxNum = max;
    }

    fun updateProgress(curValue: Int) {
        this.curNum = curValue;
        invalidate();
    }

    fun anim() {
        // Animates from 0 up to `maxNum` and back down to the `curNum` held at start, over 2500
        // ms. Each frame overwrites `curNum` through `updateProgress`, so the gauge ends where it
        // began.
        val anim = android.animation.ValueAnimator.ofInt(0, maxNum, curNum)
        anim.duration = 2500
        anim.addUpdateListener(object : android.animation.ValueAnimator.AnimatorUpdateListener {
            override fun onAnimationUpdate(animation: android.animation.ValueAnimator) {
                val animValue = animation.animatedValue as Int
                updateProgress(animValue);
            }
        })
        anim.start()
    }

}
