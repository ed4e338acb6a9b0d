/*
 * Lists withdrawal records from a fixed list, one row per item showing its time and amount. Each
 * ViewHolder keeps the two TextViews found when its row is inflated, so binding fills them in
 * without searching the view again.
 */
package com.garterex.activitys

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.garterex.R
import com.garterex.tools.MyTimeUtils
import com.garterex.vo.TxItem

class RecordAdapter(val lst:List<TxItem>): RecyclerView.Adapter<ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val inflate = LayoutInflater.from(parent.context).inflate(R.layout.item_tx_record, parent, false)
        val tvTime = inflate.findViewById<TextView>(R.id.tvTime)
        val tvMoney = inflate.findViewById<TextView>(R.id.tvMoney)
        return ViewHolder(inflate,tvTime,tvMoney)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val tx = lst.get(position)
        // The timestamp is formatted to minute precision with a fixed pattern, e.g. "2024-01-05
        // 09:30".
        holder.tvTime.setText("提现时间 ${MyTimeUtils.customString("yyyy-MM-dd HH:mm",tx.timeStamp)}")
        // amount is in hundredths of the currency unit: 1250 gives "12.5元" and 100 gives "1.0元",
        // because a Float always prints with a decimal point.
        holder.tvMoney.setText("${tx.amount/100f}元")
    }

    override fun getItemCount(): Int {
        return lst.size
    }
}
