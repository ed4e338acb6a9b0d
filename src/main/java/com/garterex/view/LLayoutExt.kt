/*
 * Logs each stage of touch-event handling for this LinearLayout and, on ACTION_DOWN, the full call
 * stack that reached dispatchTouchEvent. Every override returns the superclass result unchanged,
 * so dispatch behaves as in a plain LinearLayout.
 */
package com.garterex.view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.widget.LinearLayout
import com.garterex.tools.MyLog

class LLayoutExt @JvmOverloads constructor(ctx: Context,
                                       attrs: AttributeSet? = null,
                                       defStyle: Int = 0) : LinearLayout(ctx, attrs, defStyle) {

    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        MyLog.elog("==============================")
        // A null event is treated as ACTION_UP, so it is passed on without a stack dump.
        val action = ev?.action ?: MotionEvent.ACTION_UP
        if (action == MotionEvent.ACTION_DOWN) {
            // A fresh Exception captures the current call stack without throwing, and each frame
            // is logged on its own line.
            Exception().stackTrace.forEach {
                val msg = it.toString()
                MyLog.elog(msg)
            }
        }
        MyLog.elog("==============================")
        MyLog.elog("LLayoutExt->dispatchTouchEvent called!")
        MyLog.elog("action:${ev?.action}")
        val retValue  = super.dispatchTouchEvent(ev)
        MyLog.elog("retValue:$retValue}")
        return retValue
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        MyLog.elog("LLayoutExt->onInterceptTouchEvent called!")
        MyLog.elog("action:${ev?.action}")
        val retValue  = super.onInterceptTouchEvent(ev)
        MyLog.elog("retValue:$retValue}")
        return retValue
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        MyLog.elog("LLayoutExt->onTouchEvent called!")
        MyLog.elog("action:${event?.action}")
        val retValue  = super.onTouchEvent(event)
        MyLog.elog("retValue:$retValue}")
        return retValue
    }

}
