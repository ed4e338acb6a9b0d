/*
 * Shows a caller-supplied message in a dialog that both of its buttons simply cancel.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.TextView
import com.garterex.R
import com.garterex.base.BaseDialog

class StandDialog(ctx: Context, val tipMsg: String) : BaseDialog(ctx) {


    override fun getContentViewResId(): Int = R.layout.dialog_stand

    override fun initView() {
        // Both buttons call cancel(), so a caller's cancel listener runs whichever one is tapped.
        findBtn(R.id.btnClose).setOnClickListener {
            cancel()
        }
        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        tvDesc.text = tipMsg

        findBtn(R.id.btnYes).setOnClickListener {
            cancel()
        }
    }

    override fun initData() {

    }
}
