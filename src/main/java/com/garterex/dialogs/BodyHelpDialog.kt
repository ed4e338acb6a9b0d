/*
 * Shows a fixed help layout; its only wiring is a close button that dismisses the dialog.
 */
package com.garterex.dialogs

import android.content.Context
import com.garterex.R
import com.garterex.base.BaseDialog

class BodyHelpDialog(ctx: Context) : BaseDialog(ctx) {
    override fun getContentViewResId(): Int {
        return R.layout.dialog_body_help
    }

    override fun initView() {
        findBtn(R.id.ivBtnClose).setOnClickListener { dismiss() }
    }


    override fun initData() {

    }
}
