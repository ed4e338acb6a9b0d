/*
 * Shows a static help layout with a single close button.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.Button
import com.garterex.R
import com.garterex.base.BaseDialog

class TianTianHongBaoDialog(ctx: Context) : BaseDialog(ctx) {


    override fun getContentViewResId(): Int  = R.layout.item_tiantianhongbao_help

    override fun initView() {
        // Closing uses cancel(), so any cancel listener the caller attached will run.
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            cancel()
        }
    }

    override fun initData() {

    }
}
