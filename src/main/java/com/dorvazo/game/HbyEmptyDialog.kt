/*
 * Dialog for an empty result. Setting up its view reports an award of 0, and its close button
 * dismisses it and finishes the host activity.
 */
package com.dorvazo.game

import android.app.Activity
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseDialog

class HbyEmptyDialog(val activity: Activity) : BaseDialog(activity) {

    override fun getContentViewResId(): Int {
        return R.layout.dialog_hby_empty
    }

    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener {
            closeAndExit()
        }
        AppUtil.appViewModel().hbyAward(0)
    }

    private fun closeAndExit() {
        dismiss()
        activity.finish()
    }

    override fun initData() {

    }

}
