/*
 * Fills a RecyclerView with one row per match in matchData.matchLst, and changes a row's label,
 * button and description when matchData.relatedLst holds an entry with the same matchId.
 * onCreateViewHolder inflates item_hbmatch and keeps its views in a MatchVH. onBindViewHolder then
 * picks one of three layouts by match state and, for ended matches, by the user's own state.
 * Button clicks go to hbsActivity.model as takePart or award, each with the match's id and type.
 */
package com.garterex.activitys.fragments

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.garterex.R
import com.garterex.activitys.TianTianHongBaoActivity
import com.garterex.models.Match
import com.garterex.models.MatchData
import com.garterex.models.RelatedMatch
import com.garterex.tools.MyLog
import com.garterex.vo.MatchState
import com.garterex.vo.UserMatchState

/**
 * matchData is kept by reference, so each bind reads whatever its lists hold at that time;
 * hbsActivity supplies the model that receives clicks.
 */
class MatchAdapter(private val matchData: MatchData, val hbsActivity: TianTianHongBaoActivity) : RecyclerView.Adapter<MatchVH>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MatchVH {
        // attachToRoot is false because RecyclerView adds the row to the parent itself; parent is
        // still passed so the layout's params are resolved against it.
        val rootView: View = LayoutInflater.from(parent.context).inflate(R.layout.item_hbmatch, parent, false)
        val tvTitle = rootView.findViewById<TextView>(R.id.tvTitle)
        val tvFlag = rootView.findViewById<TextView>(R.id.tvFlag)
        val llCompleted = rootView.findViewById<LinearLayout>(R.id.llCompleted)
        val btn = rootView.findViewById<Button>(R.id.btn)
        val tvDesc = rootView.findViewById<TextView>(R.id.tvDesc)
        val tvTotalMoney = rootView.findViewById<TextView>(R.id.tvTotalMoney)
        val tvTotalPeople = rootView.findViewById<TextView>(R.id.tvTotalPeople)
        val tvCompletedPeople = rootView.findViewById<TextView>(R.id.tvCompletedPeople)
        return MatchVH(rootView, tvTitle, tvFlag, llCompleted, btn, tvDesc, tvTotalMoney, tvTotalPeople, tvCompletedPeople)
    }

    override fun getItemCount(): Int {
        // Only matchLst sets the count; relatedLst may be any length, since it is only searched
        // once per row.
        return matchData.matchLst.size
    }

    override fun onBindViewHolder(holder: MatchVH, position: Int) {
        val matchInf: Match = matchData.matchLst[position]
        // For example, dayStamp 15 gives the title "[15期]", and totalMoney 100 gives "100元".
        holder.tvTitle.text = "[" + matchInf.dayStamp + "期]"
        holder.tvTotalMoney.text = matchInf.totalMoney.toString() + "元"
        holder.tvTotalPeople.text = matchInf.totalPeople.toString()

        // the user's own entry for this match, if they signed up
        val relatedMatch: RelatedMatch? = matchData.relatedLst.find { matchInf.matchId == it.matchId }
        // find scans relatedLst on every bind and returns the first entry with this matchId, so
        // any later duplicate is ignored; null means the user has no entry.
        val isRelated = relatedMatch != null

        // Holders are reused across positions, so each branch sets the flag, visibility, button
        // text, background and listener again, clearing the listener with null, to stop a previous
        // row's settings from carrying over.
        when (matchInf.state) {
            MatchState.Unstarted -> {
                holder.tvFlag.text = "预约"
                holder.tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg2)
                holder.llCompleted.visibility = View.GONE
                holder.btn.visibility = View.VISIBLE
                holder.tvDesc.text = "距离报名结束还有XX:XX:XX"
                if (isRelated) {
                    holder.btn.text = "已报名"
                    holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
                    holder.btn.setOnClickListener(null)
                } else {
                    holder.btn.text = "看视频报名"
                    holder.btn.setBackgroundResource(R.drawable.btn_blue)
                    // The lambda captures this binding's matchInf, so a click acts on the match
                    // the row showed when last bound; the adapter does not change the row until it
                    // is bound again.
                    holder.btn.setOnClickListener {
                        MyLog.elog("点击报名.....")
                        hbsActivity.model.takePart(matchInf.matchId, matchInf.type)
                    }
                }
            }
            MatchState.Running -> {
                holder.tvFlag.text = "进行中"
                holder.tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg1)
                holder.llCompleted.visibility = View.GONE
                holder.btn.visibility = View.VISIBLE
                holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
                holder.tvDesc.text = "距离比赛结束还有XX:XX:XX"
                holder.btn.setOnClickListener(null)
                if (isRelated) holder.btn.text = "已报名" else holder.btn.text = "未报名"
            }
            MatchState.Ended -> {
                holder.tvFlag.text = "已结束"
                holder.tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg2)
                // Only ended matches show the completed count; the other two states hide
                // llCompleted with GONE.
                holder.llCompleted.visibility = View.VISIBLE
                holder.tvCompletedPeople.text = matchInf.completed.toString()
                if (isRelated) {
                    holder.btn.visibility = View.VISIBLE
                    // The !! holds because isRelated is true only when relatedMatch is non-null.
                    when (relatedMatch!!.state) {
                        UserMatchState.Geted -> {
                            holder.btn.text = "已领取"
                            holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
                            holder.tvDesc.text = "您已经领取奖励"
                            holder.btn.setOnClickListener(null)
                        }
                        UserMatchState.Completed -> {
                            holder.btn.text = "领取"
                            holder.btn.setBackgroundResource(R.drawable.btn_red)
                            holder.tvDesc.text = "您可以领取奖励"
                            holder.btn.setOnClickListener {
                                MyLog.elog("点击领奖...")
                                hbsActivity.model.award(matchInf.matchId, matchInf.type)
                            }
                        }
                        UserMatchState.UnComplete -> {
                            holder.btn.text = "未完成"
                            holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
                            holder.tvDesc.text = "很遗憾,您未完成比赛"
                            holder.btn.setOnClickListener(null)
                        }
                        else -> MyLog.elog("Unreached!")
                    }
                } else {
                    // INVISIBLE hides the button but, unlike GONE, keeps the space it takes in the
                    // layout.
                    holder.btn.visibility = View.INVISIBLE
                    holder.tvDesc.text = "您没有参与报名"
                    holder.btn.setOnClickListener(null)
                }
            }
        }
    }
}
