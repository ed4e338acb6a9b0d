/*
 * Forwards a click to the fragment's reqGMWindow, which requests overlay permission first.
 */
package com.garterex

import android.view.View

/**
 * 申请GM悬浮窗权限
 */
internal class ReqGMClickListener(private val fragment: WodeFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        fragment.reqGMWindow()
    }
}
