/*
 * A root node that owns per-scene input, tween and frame-callback managers. frameUpdate runs one
 * frame in a fixed order: input, tweens, scheduled callbacks, then update. After that it either
 * releases the managers, if the scene is marked for destruction, or prunes dead nodes and renders
 * the optional background and the children.
 */
package game.engine.base

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import game.engine.base.anim.TweenManager
import game.engine.base.input.InputManager

/**
 * 场景, 执行自身的逻辑, 更新和刷新
 */
abstract class Scene(val name: String = "") : Node() {

    companion object {
        val fpsPaint = Paint().apply {
            color = Color.WHITE
            textSize = 20f
        }
    }

    // 渲染一个单独的填充背景
    var fillBgBitmap: Bitmap? = null
    val fillRectF = RectF()

    val scheduler = Scheduler(this)
    val tweenManager = TweenManager(this)
    val inputMgr = InputManager(this)

    abstract fun onTouch(touch: Touch)

    open fun onEnter() {
        val director = Director.instance
        // Set only once, on entry, and never recomputed from this node's own x, y, degrees or
        // scale. Children are therefore drawn relative to the director's screen matrix.
        finalMatrix.set(director.screenMatrix)

        director.windowAdapter.run {
            // The background bitmap is stretched over the window adapter's bounds.
            fillRectF.set(this.minX, this.minY, this.maxX, this.maxY)
        }
    }

    open fun onExit() {
        // Marks the scene and all its nodes. The next frameUpdate then releases the managers
        // instead of rendering.
        removeFromParent()
    }

    // 每循环都会进行的循环体
    open fun update(dt: Float) {

    }

    fun frameUpdate(dt: Float, canvas: Canvas) {
        // 更新输入
        inputMgr.update()

        // 更新循环函数
        tweenManager.update(dt)
        scheduler.update(dt)

        this.update(dt)
        // Checked after update, so a scene that marks itself during update is not rendered that
        // frame.
        if (willDestroy)
            onRelease()
        else {
            removeDiedChildren()
            frameRender(canvas)
        }
    }

    override fun onRelease() {
        inputMgr.release()
        scheduler.release()
        tweenManager.release()
    }

    private fun frameRender(canvas: Canvas) {
        fillBgBitmap?.let {
            canvas.setMatrix(finalMatrix)
            // A null source rect draws the whole bitmap, scaled into fillRectF.
            canvas.drawBitmap(it, null, fillRectF, null)
        }
        children?.sort()
        children?.forEach {
            it.draw(canvas, finalMatrix)
        }
    }

    /**
     * 注册一个一次性的帧循环函数
     * @param delay 延时
     * @param action 动作
     */
    fun scheduleOnce(delay: Float, action: (times: Int) -> Unit) {
        // Arguments are delay, count 1, interval 0f and the action.
        scheduler.addFrameFunc(FrameFunc(delay, 1, 0f, action))
    }

    /**
     * 注册一个规定执行次数的帧循环函数
     * @param delay 延时
     * @param count 执行次数
     * @param duration 间隔
     * @param action 动作
     */
    fun scheduleCount(delay: Float, count: Int, duration: Float, action: (times: Int) -> Unit) {
        scheduler.addFrameFunc(FrameFunc(delay, count, duration, action))
    }
}
