/*
 * Lists the daily sport tasks from the shared MeiRiYunDongActivity.dataLst, with the row count and
 * each bound row both read from that list. Each row shows an icon, title, description and a
 * "+coins" label. Its button label, color and click action come from calSportState, which reads
 * the activity's mInfo record for the task and compares it with the system time. A claimable row
 * calls award on the activity. A not-yet-started row reports an analytics event and then calls
 * gotoPlay.
 */
package com.garterex.activitys

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.tools.MyLog
import com.garterex.vo.SportDataItem
import com.garterex.vo.SportState

/**
 * The activity reference is kept so state can be read from mInfo and clicks can call award or
 * gotoPlay.
 */
class SportAdapter(private val mrydActivity: MeiRiYunDongActivity) : RecyclerView.Adapter<SportViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SportViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.dd_item_daily_sport, parent, false)
        val ivIcon: ImageView = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        val ivCoin: ImageView = view.findViewById<ImageView>(R.id.ivCoin)
        val tvCoinText: TextView = view.findViewById<TextView>(R.id.tvCoinText)
        val btn = view.findViewById<Button>(R.id.btn)

        return SportViewHolder(view,ivIcon,tvTitle,tvDesc,ivCoin,tvCoinText,btn)
    }

    override fun onBindViewHolder(holder: SportViewHolder, position: Int) {
        // The position indexes dataLst directly, the same list getItemCount sizes. The list must
        // therefore match what the adapter was last notified about.
        val item = MeiRiYunDongActivity.dataLst[position]

        holder.ivIcon.setImageResource(item.iconRes)
        holder.tvTitle.setText(item.title)
        holder.tvDesc.setText(item.desc)
        holder.ivCoin.setImageResource(R.drawable.dd_coin_small)
        // For example, a coinCount of 50 shows as "+50".
        holder.tvCoinText.setText("+"+item.coinCount)

        val state = calSportState(item)
        when (state) {
            SportState.Getable -> {
                holder.btn.setText("领取")
                holder.btn.setBackgroundResource(R.drawable.btn_red)
                holder.btn.setOnClickListener {

                        mrydActivity.award(item)


                }
            }

            SportState.UnCompleted -> {
                holder.btn.setText("进行中")
                holder.btn.setBackgroundResource(R.drawable.btn_blue)
                // Holders are recycled, so the listener is cleared here. Otherwise a row that was
                // claimable before would keep its award click.
                holder.btn.setOnClickListener (null)
            }

            SportState.Geted -> {
                holder.btn.setText("已领取")
                holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
                holder.btn.setOnClickListener (null)
            }

            SportState.UnStarted -> {
                holder.btn.setText("去运动")
                holder.btn.setBackgroundResource(R.drawable.btn_yellow)
                holder.btn.setOnClickListener {
                    MyLog.elog("mrydActivity.gotoPlay......")

                    // Each known item key maps to its own start event, and any other key reports
                    // the generic fitness event.
                    val s=when(item.key){
                        "tizuqiu" ->"sport_football_start"
                        "pingpangqiu" ->"sport_pingpangqiu_start"
                        "paobu" ->"sport_paobu_start"
                        "dalanqiu" ->"sport_basketball_start"
                        "yuanditiao"->"sport_yuanditiao_start"
                        else ->"sport_jianshen_start"
                    }

                    Analyse.report(s)

                    mrydActivity.gotoPlay(item)
                }
            }

        }

    }

    /**
     * A claimed state (state > 0) wins over everything else. Otherwise a recorded start time is
     * compared with the required duration. A missing mInfo or a missing record for the key counts
     * as not started.
     */
    private fun calSportState(dataItem: SportDataItem): SportState {
        val mInfo = mrydActivity.mInfo
        val item = mInfo?.getSportItem(dataItem.key)

        if (item == null) {
            MyLog.elog("item is null! 还没初始化")
            return SportState.UnStarted
        }

        val start = item.start
        val state = item.state
        val tsys = AppUtil.getSysTime()

        if (state > 0) {
            return SportState.Geted
        } else{
            if (start > 0) {
                // With timeMinutes 10, needTime is 600000 ms. A start 540000 ms ago gives
                // UnCompleted, while exactly 600000 ms gives Getable because the check is >=.
                val needTime = dataItem.timeMinutes * 60 * 1000 //毫秒数
                if (tsys - start >= needTime) {
                    return SportState.Getable
                } else {
                    return SportState.UnCompleted
                }

            } else {
                return SportState.UnStarted
            }
        }



    }

    override fun getItemCount(): Int {
       return MeiRiYunDongActivity.dataLst.size
    }

}
