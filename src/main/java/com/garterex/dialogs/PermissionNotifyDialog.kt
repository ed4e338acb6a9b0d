/*
 * Offers two buttons: close only dismisses, while open runs the caller's openAction and then
 * dismisses, so the action runs before the dialog closes.
 */
package com.garterex.dialogs

import android.content.Context
import com.garterex.R
import com.garterex.base.BaseDialog

class PermissionNotifyDialog(ctx: Context, val openAction: () -> Unit) : BaseDialog(ctx) {

    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener {
            dismiss()
        }
        findBtn(R.id.btnOpen).setOnClickListener {
            openAction()
            dismiss()
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.permission_notify
    }

    override fun initData() {
    }
}
