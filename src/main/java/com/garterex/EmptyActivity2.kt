/*
 * Shows the debug_view layout and only logs the ComeFromWhere intent extra, which reads as -1 when
 * the launcher did not set it.
 */
package com.garterex

import com.garterex.base.BaseActivity
import com.garterex.tools.IntentKey
import com.garterex.tools.MyLog

class EmptyActivity2 : BaseActivity(){
    override fun getContentViewResId(): Int = R.layout.debug_view

    override fun initView() {
        val where = intent.getIntExtra(IntentKey.ComeFromWhere, -1)
        MyLog.elog("====EmptyActivity2=== where:$where ")
    }

    override fun initData() {
    }

}
