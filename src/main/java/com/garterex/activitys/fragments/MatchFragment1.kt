/*
 * Shows the matches of one match type inside the hosting activity, and rebuilds every row from
 * scratch each time updateUI receives data. updateUI copies the given lists into a private
 * MatchData and sorts claimable matches first. It then inflates one item view per match, plus
 * either a help row or a native ad row, and binds each item by index in onUpdateItemView. Row
 * buttons lead to takePart (sign-up after a video ad) or btnAwardClicked and realAward (claiming a
 * reward). Both server callbacks change the activity's cached tthbsData and then call updateUI
 * again. hbsActivity.tthbsData must be non-null before updateUI gets past its empty-list check.
 */
package com.garterex.activitys.fragments

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.activitys.TianTianHongBaoActivity
import com.garterex.ads.NativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseFragment
import com.garterex.dialogs.MoneyDialog
import com.garterex.models.MatchData
import com.garterex.models.RelatedMatch
import com.garterex.tools.MyLog
import com.garterex.view.TickTextView
import com.garterex.vo.MatchState
import com.garterex.vo.TTMatchInfo
import com.garterex.vo.UserMatchState
import dai.android.util.AndroidUtils
import android.annotation.SuppressLint
import android.graphics.Color
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView

/**
 * matchType is reassigned by every updateUI call and selects the m3 or m8 branch in takePart and
 * the data set reloaded in realAward.
 */
class MatchFragment1(var matchType: Int, val hbsActivity: TianTianHongBaoActivity) : BaseFragment() {
    lateinit var contentLayout: LinearLayout
    /**
     * Uses its own list objects, so the clearing and sorting in updateUI never reorder the
     * caller's lists; the match and related entries themselves are the same objects as the
     * caller's.
     */
    private val matchData = MatchData(arrayListOf(), arrayListOf())
    /**
     * Holds only the match item views, in the same order as matchData.matchLst, so view i is bound
     * to match i; help and ad rows go into contentLayout but never into this list.
     */
    private val lstItemViews = arrayListOf<View>()

    override fun initView(view: View) {
        contentLayout = findViewById(R.id.contentLayout)

    }

    override fun initData() {
        // Skips building until the activity has loaded its data, because updateUI dereferences
        // tthbsData with !!.
        if (hbsActivity.tthbsData != null) updateUI(matchType, hbsActivity.getMatchData(matchType))
    }

    @SuppressLint("InflateParams", "SetTextI18n")
    fun updateUI(newMatchType: Int, data: MatchData) {
        MyLog.info("initUI called!")
        // Stored first so that later sign-up and award callbacks update the data set for this
        // type.
        matchType = newMatchType
        // 更新当前的数据
        matchData.matchLst.clear()
        matchData.relatedLst.clear()
        for (info in data.matchLst) matchData.matchLst.add(info)
        for (relate in data.relatedLst) matchData.relatedLst.add(relate)
        // 对比赛进行排序 : 可领取的排在前面
        matchData.matchLst.sortWith { o1, o2 ->
            if (o1 != null && o2 != null) {
                val b1 = o1.isGetable(matchData.relatedLst)
                val b2 = o2.isGetable(matchData.relatedLst)
                // Claimable matches sort before the others; two matches with the same claimable
                // flag fall back to TTMatchInfo's own ordering. For example, claimable B sorts
                // ahead of non-claimable A whatever their natural order.
                if (b1 == b2) o1.compareTo(o2) else if (b1) -1 else 1
            } else -1
        }
        // 清空显示的界面
        contentLayout.removeAllViews()
        lstItemViews.clear()
        // 如果比赛为零则，返回
        val size = matchData.matchLst.size
        // With no matches the layout stays empty, and lstItemViews stays empty too, so no rows are
        // bound.
        if (size < 1) return
        // 如果当前没有参赛次数，那么在第0号位置后加助力提示
        val joinCount = hbsActivity.tthbsData!!.joinCount
        // With no sign-ups left, the order is: item 0, the help row, then items 1 to size-1. For
        // size 3 that gives item, help, item, item.
        if (joinCount < 1) {
            val view = layoutInflater.inflate(R.layout.item_hbmatch, contentLayout, false)
            contentLayout.addView(view)
            lstItemViews.add(view)
            val helpView = layoutInflater.inflate(R.layout.tthbs_item_help, contentLayout, false)
            contentLayout.addView(helpView)
            // The help text puts the numeric matchType value into the message.
            helpView.findViewById<TextView>(R.id.tvHelpDesc).text = "完成$matchType" + "步挑战"
            for (i in 1 until size) {
                val view2 = layoutInflater.inflate(R.layout.item_hbmatch, contentLayout, false)
                contentLayout.addView(view2)
                lstItemViews.add(view2)
            }
        } else {
            // When the user has sign-ups, the order is: item 0, item 1 (only if size > 1), the ad
            // row, then items 2 to size-1. Size 1 gives item, ad; size 3 gives item, item, ad,
            // item.
            val view1 = layoutInflater.inflate(R.layout.item_hbmatch, contentLayout, false)
            contentLayout.addView(view1)
            lstItemViews.add(view1)
            // 在第二个位置之后插入一个ad
            if (size > 1) {
                val view = layoutInflater.inflate(R.layout.item_hbmatch, contentLayout, false)
                contentLayout.addView(view)
                lstItemViews.add(view)
            }
            // 特殊处理NativeAd
            val nativeAdView = layoutInflater.inflate(R.layout.tt_native_ad, null, false)
            contentLayout.addView(nativeAdView)
            NativeAdUtil.showNativeAd(hbsActivity, nativeAdView.findViewById(R.id.nativeView))
            // 其它的视图都要填充好....
            for (i in 2 until size) {
                val view2 = layoutInflater.inflate(R.layout.item_hbmatch, contentLayout, false)
                contentLayout.addView(view2)
                lstItemViews.add(view2)
            }
        }

        // 更新每个itemview的显示
        lstItemViews.forEachIndexed { index, view -> onUpdateItemView(view, index) }
    }

    // 每个item按3个状态进行显示
    @SuppressLint("SetTextI18n")
    private fun onUpdateItemView(view: View, position: Int) {
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvFlag = view.findViewById<TextView>(R.id.tvFlag)
        // 显示完成人数或当前步数
        val llCompleted = view.findViewById<LinearLayout>(R.id.llCompleted)

        // 显示的btn
        val btn = view.findViewById<Button>(R.id.btn)
        // 显示的描述
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)

        // 显示的总奖
        val tvTotalMoney = view.findViewById<TextView>(R.id.tvTotalMoney)
        // 显示的总人数
        val tvTotalPeople = view.findViewById<TextView>(R.id.tvTotalPeople)
        val tvCompletedPeople = view.findViewById<TickTextView>(R.id.tvCompletedPeople)
        val tvCompletedDesc = view.findViewById<TextView>(R.id.tvCompletedDesc)
        // 根据position拿到当前的比赛
        val item = matchData.matchLst[position]
        tvTitle.text = "[${item.title}期]"
        tvTotalMoney.text = "${item.totalMoney}元"
        tvTotalPeople.text = item.totalPeople().toString()

        // 根据状态来确定信息
        val match = matchData.relatedLst.firstOrNull { it.matchId == item.matchId }
        val isRelated = match != null
        when (item.matchState) {
            MatchState.Unstarted -> {
                tvFlag.text = "报名中"
                tvFlag.setTextColor(Color.WHITE)
                tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg_gree)
                llCompleted.visibility = View.GONE
                // Clears any tick callback, so the number is not refreshed on timer ticks for
                // matches that have not started.
                tvCompletedPeople.setTickUpdate(null)
                // btn 显示 (如果未报名需要看视频才能报名，已报名显示已报名)
                btn.visibility = View.VISIBLE
                tvDesc.text = "报名截止时间23:59:59"
                if (isRelated) {
                    // 如果是已报名就显示已报名
                    btn.text = "已报名"
                    btn.setBackgroundResource(R.drawable.btn_transparent)
                    btn.setTextColor(resources.getColor(R.color.colorGreen, null))
                    btn.setOnClickListener(null)
                } else {
                    // 如果没有报名则显示看视频报名
                    btn.text = "看视频报名"
                    btn.setBackgroundResource(R.drawable.btn_green)
                    btn.setTextColor(Color.WHITE)
                    btn.setOnClickListener {
                        MyLog.info("点击报名.....")
                        // The callback receives whether the video finished playing; sign-up is
                        // sent only when it did.
                        VideoAdUtil.playVideoAd(requireActivity()) {
                            if (it) {
                                takePart(item.matchId)
                            } else AppUtil.toast("视频广告还未准备好!")
                        }
                    }
                }
            }
            MatchState.Running -> {
                tvFlag.text = "进行中"
                tvFlag.setTextColor(Color.WHITE)
                tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg1)
                // llCompleted显示当前步数
                llCompleted.visibility = View.VISIBLE
                tvCompletedPeople.text = AppUtil.user.bs.toString()
                tvCompletedDesc.text = "当前步数"
                // The tick callback re-reads AppUtil.user.bs, so the step count stays current
                // while the row is shown.
                tvCompletedPeople.setTickUpdate { tvCompletedPeople.text = AppUtil.user.bs.toString() }
                tvCompletedPeople.setTextColor(resources.getColor(R.color.dd_main_blue, null))
                // btn 显示 (如果未报名就显示未报名,已报名就显示已报名)
                btn.visibility = View.VISIBLE
                btn.setBackgroundResource(R.drawable.btn_transparent)
                tvDesc.text = "活动结束时间:今日23:59:59"
                btn.setTextColor(Color.BLACK)
                btn.setOnClickListener(null)
                if (isRelated) btn.text = "已报名"
                else btn.text = "未报名"
            }
            MatchState.Ended -> {
                tvFlag.text = "已结束"
                tvFlag.setTextColor(Color.GRAY)
                tvFlag.setBackgroundResource(R.drawable.dd_hbm_flag_bg2)
                // llCompleted显示完成目标的人数
                llCompleted.visibility = View.VISIBLE
                tvCompletedPeople.text = item.totalCompletedPeople().toString()
                tvCompletedPeople.setTickUpdate(null)
                tvCompletedPeople.setTextColor(resources.getColor(R.color.colorGreen, null))
                tvCompletedDesc.text = "完成目标人数"
                if (isRelated) {
                    btn.visibility = View.VISIBLE
                    // Not null here, because isRelated was checked just above.
                    when (match!!.state) {
                        UserMatchState.Completed -> {
                            btn.text = "领取"
                            btn.setBackgroundResource(R.drawable.btn_red)
                            btn.setTextColor(Color.WHITE)
                            tvDesc.text = "您可以领取奖励"
                            btn.setOnClickListener {
                                MyLog.info("点击领奖...")
                                btnAwardClicked(item)
                            }
                        }
                        UserMatchState.UnComplete -> {
                            btn.text = "未完成"
                            btn.setBackgroundResource(R.drawable.dd_btn_gray)
                            tvDesc.text = "很遗憾,您未完成比赛"
                            btn.setOnClickListener(null)
                        }
                        UserMatchState.Geted -> {
                            btn.text = "已领取"
                            btn.setBackgroundResource(R.drawable.dd_btn_gray)
                            btn.setTextColor(Color.WHITE)
                            tvDesc.text = "您已经领取奖励"
                            btn.setOnClickListener(null)
                        }
                        else -> {
                            // Any other user state, such as TakePart, only logs; the button stays
                            // visible with the text and background it already had from the layout.
                            MyLog.elog("Unreached!")
                        }
                    }
                } else {
                    btn.visibility = View.INVISIBLE
                    tvDesc.text = "您未报名此次活动"
                    btn.setOnClickListener(null)
                }
            }
        }
    }

    fun takePart(matchId: Int) {
        // The callback returns success plus the server's real-player count, robot count and robot
        // completion rate for this match.
        hbsActivity.model.tthbsTakePart(matchId) { success, people, robots, robotsOKRate ->
            if (success) {
                AppUtil.toast("报名成功!")
                // 更新tthbsData.joinCount
                val data = hbsActivity.tthbsData!!
                // Raising joinCount means the next updateUI uses the ad layout instead of the help
                // row.
                data.joinCount++
                if (matchType == TTMatchInfo.M3000) {
                    // m3Ratio
                    val matchInfo = data.m3.matchLst.firstOrNull { it.matchId == matchId }!!
                    // 分别记录真人数,机器人数,机器人完成率...
                    matchInfo.people = people
                    matchInfo.robots = robots
                    matchInfo.robotsOKRate = robotsOKRate
                    // 需要修改本地的缓存然后更新UI
                    matchInfo.totalMoney = (100 * ((matchInfo.people + matchInfo.robots) * (data.m3Ratio))).toInt() / 100.0f
                    // A related entry in the TakePart state makes the rebuilt row show "已报名"
                    // instead of the video sign-up button.
                    data.m3.relatedLst.add(RelatedMatch(matchId, UserMatchState.TakePart))
                    updateUI(matchType, data.m3)
                } else {
                    // m8Ratio
                    val matchInfo = data.m8.matchLst.firstOrNull { it.matchId == matchId }!!
                    // Every matchType other than TTMatchInfo.M3000 updates the m8 lists and uses
                    // m8Ratio.
                    matchInfo.people = people
                    matchInfo.robots = robots
                    matchInfo.robotsOKRate = robotsOKRate
                    // The prize is (people + robots) * ratio, truncated to two decimals rather
                    // than rounded. For example, 10 + 90 players at ratio 0.12345 gives 12.345,
                    // then 1234, then 12.34.
                    matchInfo.totalMoney = (100 * ((people + matchInfo.robots) * (data.m8Ratio))).toInt() / 100.0f
                    data.m8.relatedLst.add(RelatedMatch(matchId, UserMatchState.TakePart))
                    updateUI(matchType, data.m8)
                }
            } else AppUtil.toast("报名失败!")
        }
    }

    private fun btnAwardClicked(item: TTMatchInfo) {
            // A positive server setting puts a rewarded video before the claim; the two paths
            // report different analytics events.
            if (AppUtil.serverConfig.tthbsRewardVideo > 0) {
                VideoAdUtil.playVideoAd(requireActivity()) {
                    if (it) {
                        Analyse.report("v_tthbs_award")
                        realAward(item.matchId)
                    } else AppUtil.toast("视频还未准备好!")
                }
            } else {
                Analyse.report("tthbs_award")
                realAward(item.matchId)
            }
    }

    private fun realAward(matchId: Int) {
        // 发送到服务器，如果成功就更新本地的的match进行更新 然后updateUI显示面板
        hbsActivity.model.award(matchId) { success, award ->
            if (success) {
                // 更新当前比赛的关联比赛
                val relatedMatch = hbsActivity.getMatchData(matchType).relatedLst.firstOrNull { it.matchId == matchId }!!
                // The entry is changed in the activity's cached data, and the same object is
                // shared with the local copy. The rebuild then shows "已领取" and drops the match
                // from the claimable ones at the top.
                relatedMatch.state = UserMatchState.Geted
                MoneyDialog(requireActivity(),award).show()
                updateUI(matchType, hbsActivity.getMatchData(matchType))
            } else AppUtil.toast("领取奖励失败!")
        }
    }

    fun takePartMatch() {
        // Checks network and data first, so an offline or empty list gives a toast instead of a
        // server call.
        if (!AndroidUtils.networkConnected(AppUtil.app)) {
            AppUtil.toast("请打开网络!")
            return
        }
        if (matchData.matchLst.size < 1) {
            AppUtil.toast("没有比赛赛事!")
            return
        }
        val allMatch = matchData.matchLst

        // 挑选排序后的第一个比赛进行报名
        val curMatch = allMatch[0]
        // Signs up for the first match in sorted order, which is a claimable one if any exist, and
        // does so without the video ad that the row button requires.
        takePart(curMatch.matchId)
    }

    /**
     * The layout must contain contentLayout, which initView looks up.
     */
    override fun getLayoutResId(): Int = R.layout.fragment_match_1
}
