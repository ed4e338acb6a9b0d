/*
 * Shows the records from a copy of the cached TxInfo as a list, or an empty-state text in its
 * place when there are none, and loads a native ad into nativeView.
 */
package com.garterex.activitys

import android.view.View
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garterex.R
import com.garterex.ads.NativeAdUtil
import com.garterex.app.model.AppCache
import com.garterex.base.BaseActivity
import com.garterex.vo.TxInfo

class TXRecordActivity : BaseActivity() {
    lateinit var rvView: RecyclerView
    var adapter: RecordAdapter? = null
    lateinit var tvEmpty: TextView

    var txInfo: TxInfo? = null
    override fun getContentViewResId(): Int {
        return R.layout.activity_txrecord
    }

    override fun initData() {
    }

    override fun initView() {
        rvView = findViewById(R.id.rvView)
        tvEmpty = findViewById(R.id.tvEmpty)

        findBtn(R.id.ibBack).setOnClickListener { finish() }

        txInfo = AppCache.copyTxInfo()
        // A null copy and an empty arr both take the empty branch; the !! only runs once the null
        // check has passed.
        if (txInfo==null||txInfo!!.arr.size < 1) {
            rvView.visibility = View.GONE
            tvEmpty.visibility = View.VISIBLE
        }
        else{
            rvView.visibility = View.VISIBLE
            tvEmpty.visibility = View.GONE

            // adapter is set only here, so it stays null while the empty text is shown.
            adapter = RecordAdapter(txInfo!!.arr)
            rvView.adapter = adapter
        }

        //native ad init
        NativeAdUtil.showNativeAd(this,findViewById(R.id.nativeView))
    }
}
