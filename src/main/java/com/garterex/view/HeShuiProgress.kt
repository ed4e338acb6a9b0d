/*
 * Draws a horizontal progress bar bitmap with eight icons spaced evenly along it, each showing one
 * of four states, plus a dot under the selected icon. All geometry comes from the screen width and
 * fixed dimensions and is set once in `init`. Each `onDraw` recomputes the icons' touch
 * rectangles, and a touch-down inside one sets `selectedIdx` and notifies `selectedCallback`.
 * `refresh` swaps the icon bitmaps from an array of state codes and sets the selection.
 */
package com.garterex.view

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PointF
import android.graphics.Rect
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.tools.BitmapMemCache
import com.garterex.tools.MyLog

class HeShuiProgress : View {
    companion object {
        /**
         * The state codes 1 to 4 below are mapped to bitmaps in `refresh`; any other code makes it
         * throw.
         */
        const val ICON_COUNT = 8
        /**
         * Used in pixels to centre the dot bitmap horizontally under the icon.
         */
        const val DotSize = 18

        const val UNCOMPLETE = 1
        const val COMPLETED = 2
        const val LOCKED = 3
        const val CURRENT_ENABLE = 4
    }

    /**
     * The constructor casts the context to this activity, so the view can only be inflated inside
     * `HeShuiDaKaActivity`.
     */
    val heShuiActivity: HeShuiDaKaActivity
    var center: PointF
    private val paint: Paint
    private val dotOyDp: Float
    var bgWidth = 0f
    var bgHeight = 0f
    private val bitmapList: MutableList<Bitmap>
    private val lstTouchRect: MutableList<RectF>

    /**
     * -1 means no icon is selected, so no dot is drawn.
     */
    var selectedIdx = -1

    var selectedCallback: ISelected? = null

    // bitmap
    lateinit var progressBitmap: Bitmap
    lateinit var bgSrc: Rect
    lateinit var bgDst: RectF
    lateinit var uncompleteBitmap: Bitmap
    lateinit var completedBitmap: Bitmap
    lateinit var lockedBitmap: Bitmap
    lateinit var currentEnableBitmap: Bitmap

    lateinit var dotBitmap: Bitmap

    constructor(context: Context) : this(context, null)
    constructor(context: Context, attr: AttributeSet?) : this(context, attr, 0)

    constructor(ctx: Context, attr: AttributeSet?, defStyleAttr: Int) : super(ctx, attr, defStyleAttr) {
        heShuiActivity = ctx as HeShuiDaKaActivity
        center = PointF()
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        dotOyDp = resources.getDimension(R.dimen.dp5)
        bitmapList = ArrayList()
        lstTouchRect = ArrayList()
        init()
    }

    private fun init() {

        // Layout uses the screen width rather than the measured view width, and assumes a view
        // height of the dp50 dimension.
        val screenWidth = AppUtil.dm.widthPixels
        val parentHeight = resources.getDimension(R.dimen.dp50)
        this.bgWidth = screenWidth * 0.8f
        this.bgHeight = resources.getDimension(R.dimen.dp10)
        center.set(screenWidth / 2f, parentHeight / 2f)
        // Must run before the loop, which reads the lateinit `uncompleteBitmap`; every icon starts
        // as uncomplete.
        loadBitmap()
        for (i in 0 until ICON_COUNT) {
            bitmapList.add(uncompleteBitmap)
            lstTouchRect.add(RectF())
        }

        // Centres the bar horizontally (80% of the screen) and vertically within `parentHeight`.
        val padding = (screenWidth - bgWidth) / 2
        val paddingY = (parentHeight - this.bgHeight) / 2
        val srcRight = progressBitmap.width
        val srcBottom = progressBitmap.height

        bgSrc = Rect(0, 0, srcRight, srcBottom)
        bgDst = RectF(padding, paddingY, screenWidth - padding, parentHeight - paddingY)
        setOnTouchListener(object : OnTouchListener {
            override fun onTouch(v: View?, event: MotionEvent): Boolean {
                // Touches are consumed but ignored until the activity is ready, and while its
                // `xView` is in the `DakaIng` state.
                if (!heShuiActivity.isReady || heShuiActivity.xView.state === XView.State.DakaIng) {
                    return true;
                }
                if (event.action != MotionEvent.ACTION_DOWN) return true
                var idx = 0
                // The first rectangle that contains the point wins. Before the first `onDraw` all
                // rectangles are empty, so nothing matches.
                for (touchRect in lstTouchRect) {
                    if (touchRect.contains(event.x, event.y)) {
                        selectedIdx = idx
                        if (selectedCallback != null) {
                            selectedCallback!!.selected(idx)
                        }
                        MyLog.elog("第${idx + 1}个被点击......")
                        return true
                    }
                    idx++
                }
                MyLog.elog("没有点击到!")
                return true
            }
        })
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        canvas.drawBitmap(progressBitmap, bgSrc, bgDst, paint)
        // Eight icons need seven gaps, so the first is centred on `bgDst.left` and the last on
        // `bgDst.right`. For example, a 1080 px screen gives bgWidth 864 and gaps of about 123.4.
        val rectWidth: Float = this.bgWidth / 7
        for (idx in 0 until ICON_COUNT) {

            val centerX = idx * rectWidth
            val iconBitmap = bitmapList[idx]
            val touchRect = lstTouchRect[idx]

            // Each rectangle is sized to its current bitmap and centred on the slot's x and on
            // `center.y`, so the touch area follows bitmap changes.
            touchRect.left = bgDst.left + centerX - iconBitmap.width / 2.0f
            touchRect.top = center.y - iconBitmap.height / 2f
            touchRect.right = touchRect.left + iconBitmap.width
            touchRect.bottom = touchRect.top + iconBitmap.height
            canvas.drawBitmap(iconBitmap, touchRect.left, touchRect.top, paint)

            if (selectedIdx == idx) {
                val dotX = (touchRect.left + touchRect.right) / 2
                // The dot is drawn `dotOyDp` below the icon's bottom edge.
                val dotY = touchRect.bottom + this.dotOyDp
                canvas.drawBitmap(dotBitmap, dotX - DotSize / 2, dotY, paint)
            }
        }
    }


    fun refresh(iconStateArr: IntArray, idx: Int) {
        // The state array must have exactly `ICON_COUNT` entries. An unknown code throws partway
        // through the loop, which leaves the earlier icons already changed.
        if (iconStateArr.size != ICON_COUNT) throw RuntimeException("iconStateArr.length 和 ICON_COUNT数量不一致!")
        val lstSize = bitmapList.size
        for (i in 0 until lstSize) {
            when (iconStateArr[i]) {
                UNCOMPLETE -> {
                    bitmapList[i] = uncompleteBitmap
                }
                COMPLETED -> {
                    bitmapList[i] = completedBitmap
                }
                LOCKED -> {
                    bitmapList[i] = lockedBitmap
                }
                CURRENT_ENABLE -> {
                    bitmapList[i] = currentEnableBitmap
                }
                else -> {
                    throw RuntimeException("unknow iconStateArr[i]:${iconStateArr[i]}")
                }
            }
        }
        // Takes the index as given, without a range check; -1 hides the dot.
        this.selectedIdx = idx
        invalidate()
    }


    fun setSelectedListener(listener: ISelected) {
        this.selectedCallback = listener
    }

    interface ISelected {
        fun selected(idx: Int)
    }

    private fun loadBitmap() {
        // All bitmaps come from `BitmapMemCache` by drawable id.
        progressBitmap = BitmapMemCache.getBitmap(R.drawable.dd_heshui_progress_bg)
        uncompleteBitmap = BitmapMemCache.getBitmap(R.drawable.dd_heshui_uncomplete)
        completedBitmap = BitmapMemCache.getBitmap(R.drawable.dd_hs_completed)
        lockedBitmap = BitmapMemCache.getBitmap(R.drawable.dd_heshui_unreached)
        currentEnableBitmap = BitmapMemCache.getBitmap(R.drawable.dd_hs_current_enable)
        dotBitmap = BitmapMemCache.getBitmap(R.drawable.dd_dot_1)
    }


}
