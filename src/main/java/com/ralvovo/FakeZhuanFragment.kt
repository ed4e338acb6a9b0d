/*
 * Task-list fragment that drops six task types from the shared list and shows the rest through
 * FakeTaskAdapter. It refreshes the adapter once the view model reports its info is ready.
 */
package com.ralvovo

import android.view.View
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.garterex.BaseZhuanFragment
import com.garterex.R
import com.garterex.models.ZhuanViewModel
import com.garterex.vo.Type

class FakeZhuanFragment : BaseZhuanFragment() {

    private lateinit var adapter: FakeTaskAdapter
    val model: ZhuanViewModel by viewModels()


    override fun initUI() {
        // Reads the lateinit adapter, so it must run after initView has created it or it throws
        // UninitializedPropertyAccessException.
        adapter.notifyDataSetChanged()
    }

    /**
     * Both switch methods assume the host is FakeMainActivity; any other host throws
     * ClassCastException.
     */
    override fun switchToZouFragment() {
        (requireActivity() as FakeMainActivity).switchToZouFragment()
    }

    override fun switchToWodeFragment() {
        (requireActivity() as FakeMainActivity).switchToWodeFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fake_zhuan
    }

    override fun initView(view: View) {
        // Cleared first, so a repeated initView does not duplicate entries; every type not matched
        // below is copied over.
        localDataLst.clear()
        dataLst.forEach {
            when (it.type) {
                Type.Shoucitixian -> {
                    //幻影去掉此项
                }

                Type.ViewVideo -> {
                    //幻影去掉此项
                }

                Type.ZhuanPan -> {
                    //幻影去掉此项
                }

                Type.ChengYu -> {
                    //幻影去掉此项
                }

                Type.JiFuZi -> {
                    //幻影去掉此项
                }

                Type.HongBaoYu -> {
                    //幻影去掉此项
                }

                else -> {
                    localDataLst.add(it)
                }
            }
        }
        val rvTask = findViewById<RecyclerView>(R.id.rvTask)
        adapter = FakeTaskAdapter(this)
        rvTask.adapter = adapter
    }

    override fun initData() {
        // isReady is stored on every callback, but mInfo is set and the list refreshed only when
        // ready is true.
        model.getInfo { ready, info ->
            isReady = ready
            if (isReady) {
                mInfo = info
                initUI()
            }
        }
    }
}
