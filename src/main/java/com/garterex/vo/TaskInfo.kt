/*
 * Bundles the per-task progress records and drives a task-list row from them. processUI picks the
 * record that matches a Type and passes it to processStateAndCount. That method writes the
 * progress text and the button label and background into the ViewHolder, then returns the
 * resulting BtnState. setStateToGeted sends the same Type to that record's setToGeted. deepCopy
 * builds a TaskInfo in which each record is copied.
 */
package com.garterex.vo

import com.garterex.R

data class TaskInfo(
    val firstTx: FirstTiXian,
    val bushu: DailyBuShu,
    val bindwx: BindWx,
    val share: DailyShare,
    val hbMatch: DailyHongBaoMatch,
    val sport: DailySport,
    val video: DailyVideo,
    val heShui: DailyHeShui,
    val zaoWan: DailyZaoWan,
    val chiFan: DailyChiFan,
    val zhuanPan: DailyZhuanPan,
    val hongBaoYu: DailyHongBaoYu,
    val chengYu: DailyChengYu,
    val jifuzi: DailyJiFuZi
): IDeepCopy<TaskInfo> {

    /**
     * Order matters: a positive state is checked before count, so a claimed task shows 已领取 even
     * when count is below target. Otherwise a count at or above target makes the task claimable.
     */
    private fun processStateAndCount(item: ZhuanDataItem,holder: ViewHolder, stateAndCount: IStateAndCount): BtnState{

        // Progress is shown as count over target. For example, count 3 and target 5 give "(3/5)",
        // and with state 0 the row falls to the 去完成 branch.
        holder.tvTargetValue.text = "(${stateAndCount.count}/${item.target})"
        return if(stateAndCount.state > 0) {
            holder.btn.text = "已领取"
            holder.btn.setBackgroundResource(R.drawable.dd_btn_gray)
             BtnState.Geted
        } else if(stateAndCount.count >= item.target) {
            holder.btn.text = "领取"
            holder.btn.setBackgroundResource(R.drawable.btn_red)
            BtnState.Getable
        } else {
            holder.btn.text = "去完成"
            holder.btn.setBackgroundResource(R.drawable.btn_blue)
             BtnState.UnCompleted
        }
    }

    /**
     * The when is used as an expression, so every Type constant needs a branch here. A new task
     * type also needs a field and a branch in setStateToGeted.
     */
    fun processUI(type: Type, holder: ViewHolder, item: ZhuanDataItem): BtnState{
        return when(type){
            Type.Shoucitixian -> processStateAndCount(item,holder, firstTx)
            Type.BuShu -> processStateAndCount(item,holder, bushu)
            Type.BangdingWX -> processStateAndCount(item,holder, bindwx)
            Type.Share -> processStateAndCount(item,holder, share)
            Type.TianTianHongBao -> processStateAndCount(item,holder, hbMatch)
            Type.TianTianYunDong -> processStateAndCount( item,holder, sport)
            Type.ViewVideo -> processStateAndCount( item,holder, video)
            Type.HeShui -> processStateAndCount( item,holder, heShui)
            Type.ZhuanPan -> processStateAndCount( item,holder, zhuanPan)
            Type.ChengYu -> processStateAndCount( item,holder, chengYu)
            Type.HongBaoYu -> processStateAndCount( item,holder, hongBaoYu)
            Type.JiFuZi -> processStateAndCount( item,holder, jifuzi)
            Type.ZaoWanDaKa -> processStateAndCount( item,holder, zaoWan)
            Type.ChiFan -> processStateAndCount( item,holder, chiFan)
        }
    }

    fun setStateToGeted(type: Type){
        when(type){
            Type.Shoucitixian -> firstTx.setToGeted()
            Type.BuShu -> bushu.setToGeted()
            Type.BangdingWX -> bindwx.setToGeted()
            Type.Share -> share.setToGeted()
            Type.TianTianHongBao -> hbMatch.setToGeted()
            Type.TianTianYunDong -> sport.setToGeted()
            Type.ViewVideo -> video.setToGeted()
            Type.HeShui -> heShui.setToGeted()
            Type.ZhuanPan -> zhuanPan.setToGeted()
            Type.ChengYu -> chengYu.setToGeted()
            Type.HongBaoYu -> hongBaoYu.setToGeted()
            Type.JiFuZi -> jifuzi.setToGeted()
            Type.ZaoWanDaKa -> zaoWan.setToGeted()
            Type.ChiFan -> chiFan.setToGeted()
        }
    }

    /**
     * Arguments are positional and must follow the constructor order, where zaoWan and chiFan come
     * before zhuanPan.
     */
    override fun deepCopy(): TaskInfo{
        return TaskInfo(
            firstTx.copy(),
            bushu.copy(),
            bindwx.copy(),
            share.copy(),
            hbMatch.copy(),
            sport.copy(),
            video.copy(),
            heShui.copy(),
            zaoWan.copy(),
            chiFan.copy(),
            zhuanPan.copy(),
            hongBaoYu.copy(),
            chengYu.copy(),
            jifuzi.copy()
        )
    }

}
