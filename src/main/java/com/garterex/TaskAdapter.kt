/*
 * Binds the task list held by a BaseZhuanFragment into a RecyclerView, one inflated row per entry
 * of the fragment's localDataLst. Each row shows an icon, title, description, coin reward and an
 * optional target counter. Once the fragment reports isReady, the fragment's mInfo styles the
 * row's button and returns a state; before that a default blue "去完成" button is shown. That state
 * picks the click action: claim the award, open the screen or fragment tab for the task type, or
 * clear the listener. The adapter keeps no copy of the data, so positions and counts always come
 * from the fragment's list at bind time.
 */
package com.garterex

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.cy.game.CyHomeActivity
import com.dorvazo.game.HbyGame
import com.garterex.activitys.ChiFanActivity
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.activitys.MeiRiYunDongActivity
import com.garterex.activitys.TXActivity
import com.garterex.activitys.TianTianHongBaoActivity
import com.garterex.activitys.ZaoWanDaKaActivity
import com.garterex.ads.VideoAdUtil
import com.garterex.tools.MyLog
import com.garterex.vo.BtnState
import com.garterex.vo.Type
import com.garterex.vo.ViewHolder
import com.garterex.vo.ZhuanDataItem
import com.jf.game.JfGame
import com.zp.game.ZpGame

open class TaskAdapter(val fragment: BaseZhuanFragment) :
    RecyclerView.Adapter<ViewHolder>() {

    /**
     * Passes attachToRoot as false because RecyclerView attaches rows itself, and looks up each
     * child view once so later binds reuse the holder's references.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.dd_item_task, parent, false)
        val ivIcon = view.findViewById<ImageView>(R.id.ivIcon)
        val tvTitle = view.findViewById<TextView>(R.id.tvTitle)
        val tvDesc = view.findViewById<TextView>(R.id.tvDesc)
        val tvCoin = view.findViewById<TextView>(R.id.tvCoin)
        val tvTargetValue = view.findViewById<TextView>(R.id.tvTargetValue)
        val btn = view.findViewById<Button>(R.id.btn)
        return ViewHolder(
            view,
            ivIcon,
            tvTitle,
            tvDesc,
            tvCoin,
            tvTargetValue,
            btn
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // The position indexes straight into the fragment's list, which is the same list
        // getItemCount measures.
        val item = fragment.localDataLst[position]
        holder.ivIcon.setImageResource(item.resIcon)
        holder.tvTitle.text = item.title
        holder.tvDesc.text = item.desc
        holder.tvCoin.text = "+" + item.coin
        // Only a positive target shows the counter, and its progress part is always 0 here; for
        // example, target 5 shows "(0/5)". Zero or a negative target sets the view to GONE so it
        // takes no space.
        if (item.target >0) {
            holder.tvTargetValue.visibility = View.VISIBLE
            holder.tvTargetValue.text = "(0/" + item.target + ")"
        } else {
            holder.tvTargetValue.visibility = View.GONE
        }
        // When the fragment is not ready, the state stays Unknow, so the listener is cleared and
        // the default button does nothing.
        var state: BtnState = BtnState.Unknow
        if (fragment.isReady) {
            // mInfo is asserted non-null whenever isReady is true; processUI both styles the
            // holder's button and decides the returned state.
            state = fragment.mInfo!!.processUI(item.type,holder,item)
        }else {
            holder.btn.text = "去完成"
            holder.btn.setBackgroundResource(R.drawable.btn_blue)
        }
        when (state) {
            // Clearing the listener matters because holders are recycled; without it, a row could
            // keep a click action from an item bound earlier.
            BtnState.Unknow, BtnState.Geted -> holder.btn.setOnClickListener(null)
            BtnState.Getable -> holder.btn.setOnClickListener {
                fragment.getAward(item)
            }
            // Each task type opens one destination. Share only logs, and any type not listed falls
            // to the empty else and does nothing.
            BtnState.UnCompleted -> holder.btn.setOnClickListener {
                when (item.type) {
                    Type.Shoucitixian -> {
                        MyLog.info("去首次提现")
                        fragment.jumpTo(TXActivity::class.java)
                    }
                    Type.BuShu -> {
                        MyLog.info("去步数")
                        fragment.switchToZouFragment()
                    }
                    Type.BangdingWX -> {
                        MyLog.info("去绑定微信")
                        fragment.switchToWodeFragment()
                    }
                    Type.Share -> {
                        MyLog.info("去分享")
                    }
                    Type.TianTianHongBao -> {
                        MyLog.info("去天天红包赛")
                        fragment.jumpTo(TianTianHongBaoActivity::class.java)

                    }
                    Type.TianTianYunDong -> {
                        MyLog.info("去每日运动")
                        fragment.jumpTo(MeiRiYunDongActivity::class.java)
                    }
                    Type.ViewVideo -> {
                        MyLog.elog("去看视频")
                        // On a successful play, the video count in mInfo is raised by one locally
                        // and initUI refreshes the screen. On failure, a toast is shown and the
                        // count stays the same.
                        VideoAdUtil.playVideoAd(
                            fragment.requireActivity(), { result ->
                                if (result) {
                                    fragment.mInfo!!.video.count += 1
                                    fragment.initUI()
                                } else {
                                    AppUtil.toast("视频还没准备好!")
                                }
                            })
                    }
                    Type.HeShui ->{
                        MyLog.info("去喝水")
                        fragment.jumpTo(HeShuiDaKaActivity::class.java)
                    }
                    Type.ZhuanPan ->{
                        MyLog.info("去转盘")
                        fragment.jumpTo(ZpGame::class.java)
                    }
                    Type.ChengYu ->{
                        MyLog.info("去成语")
                        fragment.jumpTo(CyHomeActivity::class.java)
                    }
                    Type.HongBaoYu ->{
                        MyLog.info("去红包雨")
                        // The rain game opens only while AppUtil.isHbyCanPlay returns true;
                        // otherwise a "not yet time" toast is shown.
                        if (AppUtil.isHbyCanPlay()){
                            fragment.jumpTo(HbyGame::class.java)
                        }else{
                            AppUtil.toast("时间还未到.")
                        }
                    }
                    Type.JiFuZi ->{
                        MyLog.info("去积福")
                        fragment.jumpTo(JfGame::class.java)
                    }
                    Type.ZaoWanDaKa ->{
                        MyLog.info("去早晚打卡")
                        fragment.jumpTo(ZaoWanDaKaActivity::class.java)
                    }
                    Type.ChiFan->{
                        MyLog.info("去吃饭")
                        fragment.jumpTo(ChiFanActivity::class.java)
                    }
                    else -> {}

                }

            }

            else -> {}
        }
    }

    /**
     * The size is read live from the fragment's list, so an empty list shows no rows.
     */
    override fun getItemCount(): Int {
        return fragment.localDataLst.size
    }

}
