/*
 * Binds each entry of the shared ChiFanActivity.dataLst to a row with title, time span, coin
 * reward and a claim button whose label, background and click behaviour follow the row's state.
 * The state comes first from the activity's mInfo record (already claimed), otherwise from where
 * the current system time falls between the item's start and end offsets for today. Tapping a
 * claimable row hands the item to the activity's daka method, whose callback refreshes the whole
 * list so the new state is read back from mInfo.
 */
package com.garterex.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garterex.AppUtil
import com.garterex.R
import com.garterex.activitys.CFItem
import com.garterex.activitys.ChiFanActivity
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils

class Adapter(
    val cfActivity: ChiFanActivity,
) :
    RecyclerView.Adapter<ViewHolder>() {


    /**
     * Looks up the four child views once per inflated row, so binding only assigns values.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dialog_zaocan_item, parent, false)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvTime = view.findViewById<TextView>(R.id.tvTime)
        val ivCoin = view.findViewById<ImageView>(R.id.ivCoin)
        val tvCoin = view.findViewById<TextView>(R.id.tvCoin)
        return ViewHolder(view, tvTitle, tvTime, ivCoin, tvCoin)
    }


    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item: CFItem = ChiFanActivity.dataLst[position]
        holder.tvTitle.text = item.title
        holder.tvTime.text = item.timeSegStr
        holder.ivCoin.setImageResource(R.drawable.dd_coin_small)
        holder.tvCoin.text = "+" + item.coin
        var state = AwardState.Getable
        val btn: Button = holder.itemView.findViewById(R.id.btn)
        // Binding requires mInfo to be set on the activity before the list is shown, or this
        // throws; claim ids are one-based, so row 0 checks id 1.
        val mInfo = cfActivity.mInfo!!
        //判断当前项是否已领取
        if (mInfo.getValueByChiFanId(position + 1) > 0) {
            state = AwardState.Geted
            btn.text = "已领取"
            btn.setBackgroundResource(R.drawable.dd_btn_gray)
        } else {
            val sysTime = AppUtil.getSysTime()
            // The window test is inclusive at both ends: with startOffset 1000 and endOffset 2000,
            // an offset of 2000 is still Getable while 2001 becomes SupplementGetable.
            val offset = MyTimeUtils.getTodayOffsetMs(sysTime)
            if (offset < item.startOffset) {
                state = AwardState.TimeNotYet
                btn.text = "待领取"
                btn.setBackgroundResource(R.drawable.btn_blue)
            } else if (offset > item.endOffset) {
                state = AwardState.SupplementGetable
                btn.text = "补领"
                btn.setBackgroundResource(R.drawable.btn_red)
            } else  {
                state = AwardState.Getable
                btn.text = "领取"
                btn.setBackgroundResource(R.drawable.btn_red)
            }
        }

        // Rows are recycled, so the listener is cleared explicitly; otherwise one left by an
        // earlier binding of a claimable item would stay active.
        if (state == AwardState.TimeNotYet || state == AwardState.Geted) {
            btn.setOnClickListener(null)
        } else {
            btn.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    MyLog.elog("领取餐补...."+item.title)
                    cfActivity.daka(item) {
                        this@Adapter.notifyDataSetChanged()
                    }
                }
            })
        }
    }

    override fun getItemCount(): Int {
        return ChiFanActivity.dataLst.size
    }

}
