/*
 * Shows a tool screen from its layout, with a back button that finishes the activity; initData
 * loads nothing.
 */
package com.garterex.activitys

import android.widget.ImageButton
import com.garterex.R
import com.garterex.base.BaseActivity

class BsToolActivity: BaseActivity() {
    override fun getContentViewResId(): Int = R.layout.activity_bs_tool

    override fun initView() {
        findViewById<ImageButton>(R.id.ibBack).setOnClickListener { finish() }
    }

    override fun initData() {
    }

}
