/*
 * A TextView that runs a Timer while it is attached to a window. The timer fires at once and then
 * every 2000 ms. Each tick posts the tickUpdate callback to the view's message queue, so the
 * callback runs on the UI thread rather than the timer thread. Attaching starts the timer, and
 * detaching cancels it.
 */
package com.garterex.view

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatTextView
import com.garterex.tools.MyLog
import java.util.Timer
import java.util.TimerTask

class TickTextView @JvmOverloads constructor(ctx : Context, attrs : AttributeSet? = null, defStyle : Int = 0) : AppCompatTextView(ctx,attrs,defStyle) {

    private var tickUpdate : (()->Unit)? = null
    fun setTickUpdate(update: (()->Unit)?) {
        tickUpdate = update
    }
    var timer : Timer? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        MyLog.info("=======TickTextView onAttachedToWindow called!")
        startTimer()
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        MyLog.info("=======TickTextView onDetachedFromWindow called!")
        stopTimer()
    }

    fun stopTimer() {
        timer?.cancel()
        timer = null
    }

    fun startTimer() {
        // Cancelling any earlier timer keeps repeated starts from leaving several timers ticking.
        timer?.cancel()
        timer = null

        timer = Timer().apply {
            schedule(object : TimerTask() {
                override fun run() {
                    // This check runs on the timer thread. The callback is read again inside post
                    // because it may be cleared before the posted block runs.
                    if(null != tickUpdate) {
                        post {
                            tickUpdate?.invoke()
                        }
                    }
                }
            },0,2*1000)
        }
    }

}
