/*
 * Lists items in a RecyclerView whose adapter is built from the owning ChiFanActivity, and has a
 * close button that cancels the dialog.
 */
package com.garterex.dialogs

import androidx.recyclerview.widget.RecyclerView
import com.garterex.R
import com.garterex.activitys.ChiFanActivity
import com.garterex.base.BaseDialog

class ZaoCanDialog(private val cfActivity: ChiFanActivity) : BaseDialog(cfActivity) {

    lateinit var adapter: Adapter

    override fun getContentViewResId(): Int = R.layout.dialog_zaocan

    override fun initView() {
        val rvChiFan = findViewById<RecyclerView>(R.id.rvChiFan)
        // The adapter is stored in a lateinit field, so reading it before initView runs throws.
        adapter = Adapter(cfActivity)
        rvChiFan.adapter = adapter
        findBtn(R.id.btnClose).setOnClickListener {
            cancel()
        }
    }

    override fun initData() {

    }
}
