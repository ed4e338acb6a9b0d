/*
 * A SurfaceView that runs rendering on its own thread. surfaceCreated starts a thread whose loop
 * locks a canvas, runs Director's main loop on it and posts the result, while surfaceDestroyed
 * stops the loop and waits for the thread. Touches are recentred on the view's middle, divided by
 * the window adapter's scale and queued on the Director.
 */
package game.engine.base

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.SurfaceHolder
import android.view.SurfaceView

/**
 * 循环渲染线程
 */
class RenderView @JvmOverloads constructor(ctx: Context, attrs: AttributeSet? = null, defStyle: Int = 0)
    : SurfaceView(ctx, attrs, defStyle),
        SurfaceHolder.Callback, Runnable {

    var realWidth: Float = 0f
    var realHeight: Float = 0f
    var isReady: Boolean = false
    /**
     * Volatile, so the false written on the UI thread in surfaceDestroyed is seen by the render
     * loop.
     */
    @Volatile
    private var running = false
    private var thread: Thread? = null

    init {
        holder.addCallback(this)
        isFocusable = true
        isFocusableInTouchMode = true
    }

    /**
     * Every creation starts a new render thread. surfaceDestroyed clears running, which ends that
     * thread's loop, and waits for it to end.
     */
    override fun surfaceCreated(holder: SurfaceHolder) {
        running = true
        Director.instance.firstFrame = true
        thread = Thread(this).apply { start() }
    }

    override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {
        resize(width, height)
    }

    override fun surfaceDestroyed(holder: SurfaceHolder) {
        running = false
        // Blocks the UI thread until the frame in progress is posted, so the surface is no longer
        // drawn to once this callback returns.
        thread?.join()
    }

    private fun resize(width: Int, height: Int) {
        realWidth = width.toFloat()
        realHeight = height.toFloat()
        // isReady becomes true on the first surfaceChanged and never resets. Touches are ignored
        // until then.
        if (!isReady)
            isReady = true
    }

    // render
    override fun run() {
        while (running) {
            val surface = holder.surface
            if (!surface.isValid) {
                continue
            }

            val canvas = when {
                // Uses a hardware-accelerated canvas on API 26 and later. Either lock call can
                // return null, hence the let below.
                Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> holder.lockHardwareCanvas()
                else -> holder.lockCanvas()
            }

            canvas?.let {
                Director.instance.mainLoop(it)
                holder.unlockCanvasAndPost(it)
            }
        }
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val director = Director.instance
        if (isReady && director.inited) {
            val scale = director.windowAdapter.scale
            // On a 1080x1920 view, a touch at (740,960) becomes (200,0), and with scale 2 it is
            // queued as (100,0).
            val realX = event.x - realWidth / 2
            val realY = event.y - realHeight / 2
            director.addTouch(Touch(event.action, realX / scale, realY / scale))
            return true
        }
        return super.onTouchEvent(event)
    }
}
