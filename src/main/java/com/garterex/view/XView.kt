/*
 * Draws a cup bitmap centred in the view, then a water bitmap over it whose visible part depends
 * on state: all of it in NotDaka, the bottom drawHeight pixels in DakaIng, and none in
 * AlreadyDaKa. Measurement falls back to the cup bitmap's size. Setting state resets drawHeight to
 * 0 and redraws, but assigning drawHeight alone shows only after the next invalidate.
 */
package com.garterex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.View
import com.garterex.R
import com.garterex.tools.BitmapMemCache
import com.garterex.tools.MyLog

class XView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0) :
    View(ctx, attrs, defStyle) {
    private val beiziBitmap: Bitmap = BitmapMemCache.getBitmap(R.drawable.dd_heshui_beizi)
    /**
     * The water is drawn into the same dstRect as the cup, so both are scaled to one box and line
     * up.
     */
    private val shuiBitmap: Bitmap = BitmapMemCache.getBitmap(R.drawable.dd_heshui_shui)
    private val imgWidth: Int
    val imgHeight: Int
    /**
     * Holds only the cup's size until the first onDraw, which rewrites it on every draw.
     */
    private var dstRect: Rect
    /**
     * Pixel height of water shown from the bottom, used only in DakaIng.
     */
    var drawHeight = 0f
    var clipRect = RectF()
    var state: State = State.NotDaka
        set(value) {
            field = value
            drawHeight = 0f
            invalidate()
        }

    init {
        MyLog.elog(
            "beizi==> width:" + beiziBitmap.width + ",height:"
                    + beiziBitmap.height
        )
        MyLog.elog(
            "shuiBitmap==> width:" + shuiBitmap.width + ",height:"
                    + shuiBitmap.height
        )
        // 约定宽度取杯子的宽度，高度取杯子的高度
        imgWidth = beiziBitmap.width
        // Only the cup's size drives measurement; shuiBitmap's own size is ignored.
        imgHeight = beiziBitmap.height
        dstRect = Rect(0, 0, imgWidth, imgHeight)
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        //1.获取感兴趣的模式与尺寸
        var width: Int
        var height: Int
//指定宽度
        val modeWidth = MeasureSpec.getMode(widthMeasureSpec)
        // EXACTLY takes the spec size, AT_MOST caps the cup width by it (spec 300, cup 120 gives
        // 120), and UNSPECIFIED uses the cup width.
        if (modeWidth == MeasureSpec.EXACTLY) {
            width = MeasureSpec.getSize(widthMeasureSpec)
        } else {
            width = imgWidth
            if (modeWidth == MeasureSpec.AT_MOST) {
                width = MeasureSpec.getSize(widthMeasureSpec)
                width = Math.min(width, imgWidth)
            }
        }
//指定高度
        val modeHeight = MeasureSpec.getMode(heightMeasureSpec)
        if (modeHeight == MeasureSpec.EXACTLY) {
            height = MeasureSpec.getSize(heightMeasureSpec)
        } else {
            height = imgHeight
            if (modeHeight == MeasureSpec.AT_MOST) {
                height = MeasureSpec.getSize(heightMeasureSpec)
                height = Math.min(height, imgHeight)
            }
        }
//设置宽度与高度
        setMeasuredDimension(width, height)
    }

    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)
        canvas?.let {

            // Centres the cup horizontally: view width 200 and cup width 120 give 40, so dstRect
            // spans 40 to 160 and stretches to the full view height.
            val lefttop: Int = (width - imgWidth) / 2
            // The canvas is the view's own, so the left margin, which lies outside it, moves nothing
            dstRect.set(
                lefttop,
                0,
                imgWidth + lefttop,
                height
            )
            //绘制杯子 bitmap的原始尺寸可能比这个dstRect的尺寸大或者小，不过由于绘制空间足够，可以放心地使用dstRect
            it.drawBitmap(beiziBitmap, null, dstRect, null)
            //在杯子内部添加裁剪空间
            it.save()
            // save before and restore after keep this clip from lasting past this draw.
            when (state) {
                State.NotDaka -> {
                    clipRect.set(
                        0f,
                        0f,
                        width.toFloat(),
                        height.toFloat()
                    )
                    it.clipRect(clipRect)
                    it.drawBitmap(shuiBitmap, null, dstRect, null)
                }
                State.DakaIng -> {
                    // With height 300 and drawHeight 90 the clip starts at 210, showing the lower
                    // 90 pixels of water; drawHeight 0 shows none.
                    clipRect.set(
                        0f,
                        (height - drawHeight),
                        width.toFloat(),
                        height.toFloat()
                    )
                    it.clipRect(clipRect)
                    it.drawBitmap(shuiBitmap, null, dstRect, null)
                }
                else -> {
                }
            }
            //恢复画布
            it.restore()
        }
    }

    /**
     * 状态机
     */
    enum class State {
        /**
         * Falls into the else branch, so only the cup is drawn.
         */
        AlreadyDaKa,
        NotDaka,
        DakaIng
    }
}
