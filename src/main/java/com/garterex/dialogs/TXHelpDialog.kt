/*
 * Shows a fixed help layout whose close icon dismisses it.
 */
package com.garterex.dialogs

import android.content.Context
import com.garterex.R
import com.garterex.base.BaseDialog

class TXHelpDialog(ctx: Context) : BaseDialog(ctx) {


    override fun getContentViewResId(): Int  = R.layout.dialog_tx_help

    override fun initView() {
        // Unlike cancel(), dismiss() does not fire a cancel listener.
        findBtn(R.id.ivBtnClose).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {

    }
}
