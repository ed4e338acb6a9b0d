/*
 * Shows a loading message in a dialog, using the TransparentDialog style by default. Alpha 0.6 on
 * the window attributes makes the whole window partly see-through.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.TextView
import com.garterex.R
import com.garterex.base.BaseDialog

class LoadingDialog(
    ctx: Context,
    val descText: String,
    styleId: Int = R.style.TransparentDialog
) : BaseDialog(ctx, styleId) {
    lateinit var tvDesc: TextView
    override fun initView() {
        window?.apply {
            attributes.apply {
                alpha = .6f
            }
        }
        tvDesc = findViewById(R.id.tvDesc)
        tvDesc.text = descText
    }

    override fun getContentViewResId(): Int {
        return R.layout.dd_loading
    }

    override fun initData() {

    }
}
