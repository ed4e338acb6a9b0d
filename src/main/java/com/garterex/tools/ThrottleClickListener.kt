/*
 * Forwards a click to noDoubleClick only when more than MIN_CLICK_DELAY_TIME (500 ms) has passed
 * since the last forwarded click.
 */
package com.garterex.tools

import android.view.View

/**
 * 防抖动的点击事件<br>
 */
abstract class ThrottleClickListener : View.OnClickListener {
    companion object {
        const val MIN_CLICK_DELAY_TIME = 500
    }

    var lastClickTime: Long = 0
    override fun onClick(v: View?) {
        val curClickTime = System.currentTimeMillis()
        if (curClickTime - lastClickTime > MIN_CLICK_DELAY_TIME) {
            // 超过点击间隔后再将lastClickTime重置为当前点击时间
            lastClickTime = curClickTime
            noDoubleClick(v)
        }
    }

    abstract fun noDoubleClick(v: View?)
}
