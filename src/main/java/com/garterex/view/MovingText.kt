/*
 * Scrolls a steady row of text pieces across the container in the direction given by the
 * moveDirection attribute. A Timer fires every 30 ms and posts one frame to the UI thread. Once
 * the first layout is done and dataSource is set, each frame shifts every queued TextView by 5 px.
 * It also calls addOne for the next piece once the newest piece has fully entered, and removes the
 * oldest piece after it has left. queue keeps the views in creation order, with the oldest at the
 * head.
 */
package com.garterex.view

import android.content.Context
import android.util.AttributeSet
import android.view.ViewTreeObserver
import android.widget.RelativeLayout
import android.widget.TextView
import com.garterex.R
import dai.android.util.AndroidUtils
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

class MovingText @JvmOverloads constructor(ctx: Context,
                                           attrs: AttributeSet? = null,
                                           defStyle: Int = 0) : RelativeLayout(ctx, attrs, defStyle) {
    var dataSource: IMovingTextDataSource? = null

    companion object {
        /**
         * 从右到左。
         */
        const val RIGHT_TO_LEFT = 1

        /**
         * 从左到右。
         */
        const val LEFT_TO_RIGHT = 2
    }

    /**
     * 首次布局完成后置为 true，之后才开始滚动
     */
    var readyRoll = false

    /**
     * 用来存放新显示的数据，仅用来计算（右到左和左到右）
     */
    val queue = LinkedList<TextView>()

    /**
     * 每次触发时在主线程上推进一帧滚动
     */
    var task: TimerTask = object : TimerTask() {
        override fun run() {
            // run executes on the Timer's background thread, so post hands the frame to the UI
            // thread, where the views can be changed.
            post {
                // Before the first layout the container width is still 0, and addOne needs
                // dataSource, so until both conditions hold the frames do nothing.
                if (readyRoll && dataSource != null) {
                    // Any value other than RIGHT_TO_LEFT, not only LEFT_TO_RIGHT, scrolls left to
                    // right.
                    if (moveDir == RIGHT_TO_LEFT) {
                        updateRightToLeft()
                    } else {
                        updateLeftToRight()
                    }
                }
            }
        }
    }

    /**
     * 滚动方向
     * - RIGHT_TO_LEFT
     * - LEFT_TO_RIGHT
     */
    val moveDir: Int

    /**
     * 每单位的间隔长度。
     */
    val textMargin: Int

    /**
     * 文本颜色。
     */
    val textColor: Int

    /**
     * 首次布局完成时开启滚动。
     */
    var firstLayoutListener: ViewTreeObserver.OnGlobalLayoutListener?

    /**
     * 计时器
     */
    var timer: Timer? = null

    init {
        val tagArray = ctx.obtainStyledAttributes(attrs, R.styleable.MovingText)
        // 滚动方向
        moveDir = tagArray.getInt(R.styleable.MovingText_moveDirection, RIGHT_TO_LEFT)
        // 每单位间隔
        textMargin = tagArray
            .getDimension(R.styleable.MovingText_unitPadding,
                resources.getDimension(R.dimen.dp20))
            .toInt()
        // 文本颜色
        textColor = tagArray
            .getColor(R.styleable.MovingText_textColor,
                resources.getColor(R.color.black, null))
        // 回收TypedArray，避免内存泄漏
        tagArray.recycle()

        firstLayoutListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                readyRoll = true
                // Removing itself means readyRoll is set once, and later layouts do not call this
                // again.
                viewTreeObserver.removeOnGlobalLayoutListener(this)
            }
        }
        // 等首次布局完成后再开始滚动
        viewTreeObserver.addOnGlobalLayoutListener(firstLayoutListener)
        // Frames start at construction with no delay and stay no-ops until readyRoll is true.
        timer = Timer().apply {
            // 每 30 毫秒触发一次滚动
            schedule(task, 0, 30)
        }
    }

    fun updateLeftToRight() {
        // 左到右的后移算法。
        if (queue.isEmpty()) {
            // 取出第一个对像，放在最左边（x=0），且对像是不可见的
            val size = addOne(0f)
            // 标成不可显示
            queue.peek().x = -size.toFloat()
            return
        }
        // 5 px every 30 ms is about 167 px per second.
        queue.forEach { tv -> tv.x = tv.x.plus(5) }
        // 最左边未接触显示边界
        queue.last.run {
            // 进入可显示区域了，这时要显示另一了。
            if (x > 0) {
                // Example: the last piece is at x=5, the new piece is 100 px wide and textMargin
                // is 20. The new piece is created at x=5, then moved to 5-(100+40)=-135, so it
                // trails the previous piece by its width plus both margins.
                val width = addOne(x)
                queue.last.x = queue.last.x.minus(width.plus(textMargin * 2))
            }
        }
        queue.peek().run {
            // The oldest piece is removed only when its left edge reaches the container width,
            // which means it is fully off the right side.
            if (x >= this@MovingText.width) {
                removeView(this)
                queue.poll()
            }
        }
    }

    fun updateRightToLeft() {
        // 右到左的前移算法
        // 队列为空时，增加第一个。
        if (queue.isEmpty()) {
            // The first piece starts at x equal to the container width, just off the right edge.
            addOne(this.width.toFloat())
            return
        }
        // 所有的对像向左移动
        queue.forEach { tv -> tv.x = tv.x.minus(5) }
        queue.last.run lastView@{
            // 最后一个对像是否进入了边界。增加下一个单位
            x.plus(this.width).run {
                // Example: the container is 1080 px and the last piece is at x=900 with width 150.
                // Its right edge is 1050, which is less than 1080, so the next piece starts at
                // 1050. The width>0 check skips a piece that has not been laid out yet, so no
                // extra pieces are added before the newest one has a real width.
                if (this < this@MovingText.width && this@lastView.width > 0) {
                    addOne(this)
                }
            }
        }
        queue.peek().run firstView@{
            // 第一个对像移出边界了，cleanup
            x.plus(this.width).run {
                // The oldest piece is dropped once its right edge is at or left of 0, using the
                // same laid-out guard.
                if (this <= 0 && this@firstView.width > 0) {
                    removeView(this@firstView)
                    queue.poll()
                }
            }
        }
    }

    /**
     * 增加一个完整的文变单位（一段文本，一个间隙）
     * @param startX 新对像的显示位置，新id开始坐标
     * @return 新增对像长度，可用于下次显示位置的右移
     */
    private fun addOne(startX: Float): Int {
        val view = TextView(context)
        view.run {
            // The non-null assertion throws if dataSource is null. The timer frames only reach
            // this code after checking dataSource.
            text = dataSource!!.newTextString()
            setTextColor(textColor)
        }
        // size.first and size.second are used as the width and height of the layout params.
        val size = view.run { AndroidUtils.measureViewSize(this) }
        val layoutParams =
            MarginLayoutParams(size.first, size.second).apply {
                setMargins(textMargin, 0, textMargin, 0)
            }.run { RelativeLayout.LayoutParams(this) }
            .apply {
                addRule(CENTER_VERTICAL)
            }
        view.layoutParams = layoutParams
        // 显示位置
        view.x = startX
        // 将对像始放在容器的尾部。
        addView(view)
        // 将对像放入队列
        queue.add(view)
        // Returns the measured width without the margins. Only the left-to-right path uses this
        // value.
        return size.first
    }

    /**
     * On the first attach the timer from init is still set, so nothing new starts here.
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Attached again after a detach cancelled the timer: a new timer runs the same frames.
        if (timer == null) timer = Timer().apply { schedule(object : TimerTask() { override fun run() = task.run() }, 0, 30) }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // cancel stops future frames, but a frame already posted may still run. Setting timer to
        // null tells onAttachedToWindow to start a new timer.
        timer?.cancel()
        timer = null
    }
}
