/*
 * Dialog for choosing one entry of dataSource, with SingleAdapter changing value as rows are
 * tapped. The listener receives only the value held when OK is pressed. cancel and dismiss clear
 * the listener first, so no call follows the dialog closing.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.R
import com.garterex.base.BaseDialog

class SinglePicker<T>(
    override var ctx: Context,
    var value: T,
    val dataSource: List<T>,
) : BaseDialog(ctx) {
    lateinit var tvTitle: TextView
    lateinit var tvListView: RecyclerView
    lateinit var singleAdapter: SingleAdapter<T>
    var valueChangeListener: IValueChange<T>? = null
    /**
     * Copied to the header only in initView.
     */
    var title = "请选择"
    override fun getContentViewResId(): Int {
        return R.layout.single_picker
    }

    override fun initView() {

        tvTitle = findViewById(R.id.tvTitle)
        tvListView = findViewById(R.id.tvListView)
        tvTitle.text = title
        singleAdapter = SingleAdapter(this)
        tvListView.adapter = singleAdapter
        // 将选中元素滚到可见位置
        val initValuePosition = dataSource.indexOf(value)
        // indexOf uses equals; a value missing from dataSource throws here, after the adapter is
        // already attached.
        if (initValuePosition < 0) {
            throw RuntimeException("init value not in dataSource!")
        }
        tvListView.scrollToPosition(initValuePosition);
        findBtn(R.id.btnCancel).setOnClickListener { cancel() }
        findBtn(R.id.btnOk).setOnClickListener {
            valueChangeListener?.valueChange(value)
            cancel()
        }

    }

    override fun dismiss() {
        valueChangeListener = null
        super.dismiss()
    }

    override fun cancel() {
        valueChangeListener = null
        super.cancel()
    }

    override fun initData() {

    }
}
