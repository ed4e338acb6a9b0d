/*
 * Shows a help dialog built from a layout resource, whose close button dismisses it.
 */
package com.jf.game

import android.view.View
import com.garterex.R
import com.garterex.base.BaseDialogFragment

class HelpDialog : BaseDialogFragment() {

    override fun dialogTag(): String = "jf_help"

    override fun getContentViewResId() = R.layout.dialog_jf_help

    override fun initViews(view: View) {
        findBtn(R.id.btnClose).setOnClickListener {
            dismiss()
        }
    }

    override fun initData() {
    }
}
