/*
 * Base for fragments that list coin tasks and pay out a task's reward. getAward checks the network
 * and then reports an analytics event and picks a reason key for the task type. It then asks the
 * app view model for the coins, marks the task taken in mInfo, lets the subclass redraw through
 * initUI, and shows an AwardDialog. The companion's dataLst holds the fixed task definitions,
 * shared by every instance.
 */
package com.garterex

import android.app.Activity
import android.content.Intent

import com.business.Analyse
import com.garterex.base.BaseFragment
import com.garterex.dialogs.AwardDialog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.TaskInfo
import com.garterex.vo.Type
import com.garterex.vo.ZhuanDataItem

abstract class BaseZhuanFragment : BaseFragment() {


    var isReady = false
    /**
     * Task state for the current user. It may be null; getAward then skips marking the task but
     * still redraws and shows the dialog.
     */
    var mInfo: TaskInfo? = null
    /**
     * A per-instance list, unlike the shared dataLst in the companion; nothing in this class fills
     * or reads it.
     */
    val localDataLst = ArrayList<ZhuanDataItem>()


    abstract fun switchToZouFragment();
    abstract fun switchToWodeFragment();
    /**
     * getAward calls this right after mInfo is updated, so the subclass can redraw the task list
     * with the new state.
     */
    abstract fun initUI()

    /**
     * Starts the given activity from this fragment's host. requireActivity throws
     * IllegalStateException when the fragment is not attached, so call this only while attached.
     */
    fun <T : Activity> jumpTo(clz: Class<T>) {
        startActivity(
            Intent(
                requireActivity(),
                clz
            )
        )
    }

    fun getAward(
        item: ZhuanDataItem
    ) {
        // This check runs before anything else. With no network the user gets only a toast: no
        // analytics event, award request or state change happens.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        // Stays "unknow" for any type without a branch below, so such items still get the award
        // and the dialog but send no analytics event.
        var reason = "unknow"
        // In every branch the reason key is the reported event name with a "v_" prefix. For
        // example, Type.BuShu reports "zhuan_bushu" and passes "v_zhuan_bushu" to the dialog. Keep
        // the two in step when adding a type.
        when (item.type) {
            Type.Shoucitixian -> {
                Analyse.report("zhuan_shoucitixian")
                reason = "v_zhuan_shoucitixian"
            }
            Type.BuShu -> {
                reason = "v_zhuan_bushu"
                Analyse.report("zhuan_bushu")
            }
            Type.BangdingWX -> {
                reason = "v_zhuan_bindwx"
                Analyse.report("zhuan_bindwx")
            }
            Type.Share -> {
                reason = "v_zhuan_share"
                Analyse.report("zhuan_share")
            }
            Type.TianTianHongBao -> {
                reason = "v_zhuan_tthbs"
                Analyse.report("zhuan_tthbs")
            }
            Type.ZaoWanDaKa -> {
                reason = "v_zhuan_zaowandaka"
                Analyse.report("zhuan_zaowandaka")
            }
            Type.ChiFan -> {
                reason = "v_zhuan_chifan"
                Analyse.report("zhuan_chifan")
            }
            Type.TianTianYunDong -> {
                reason = "v_zhuan_tiantianyundong"
                Analyse.report("zhuan_tiantianyundong")
            }
            Type.ViewVideo -> {
                reason = "v_zhuan_viewvideo"
                Analyse.report("zhuan_viewvideo")
            }
            Type.HeShui -> {
                reason = "v_zhuan_heshui"
                Analyse.report("zhuan_heshui")
            }
            Type.ZhuanPan -> {
                reason = "v_zhuan_zhuanpan"
                Analyse.report("zhuan_zhuanpan")
            }
            Type.ChengYu -> {
                reason = "v_zhuan_cy"
                Analyse.report("zhuan_cy")
            }
            Type.HongBaoYu -> {
                reason = "v_zhuan_hby"
                Analyse.report("zhuan_hby")
            }
            Type.JiFuZi -> {
                reason = "v_zhuan_jifu"
                Analyse.report("zhuan_jifu")
            }
            else -> {}
        }
        // The same coin value goes to the award request and to the dialog; for the BuShu entry in
        // dataLst that is 60.
        val coin = item.coin
        AppUtil.appViewModel()
            .zhuanGetAward(
                item.type,
                coin
            )
        // Marks the task taken locally so that the initUI call just below draws the new state;
        // these two lines must stay in this order.
        mInfo?.setStateToGeted(item.type)
        initUI()

        val dialog =
            AwardDialog(this, coin)
        dialog.reasonKey = reason
        dialog.show()
    }

    companion object {
        /**
         * Shared by every instance and filled once, when the companion is first initialized.
         * Because it is a mutable static list, a change made through any fragment is seen by all
         * of them.
         */
        val dataLst = ArrayList<ZhuanDataItem>()

        init {
            // Each of the thirteen entries passes the type's value first and the type itself again
            // later, and sets the boolean to false. Each ends with a per-task integer: 1 for most
            // tasks, 6000 for BuShu, 5 for ViewVideo and ZhuanPan, 10 for ChengYu, 3 for HongBaoYu
            // and JiFuZi.
            dataLst.add(
                ZhuanDataItem(
                    Type.Shoucitixian.value,
                    R.drawable.dd_zhuan_tx_icon,
                    "首次提现",
                    60,
                    "首次提现成功,立即奖励60金币.",
                    Type.Shoucitixian,
                    false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.BuShu.value,
                    R.drawable.dd_zhuan_mubiao_icon,
                    "目标步数",
                    60,
                    "每天步数达标,即可领取金币.",
                    Type.BuShu,
                    false,
                    6000
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.BangdingWX.value,
                    R.drawable.dd_zhuan_wx_icon,
                    "绑定微信",
                    80,
                    "绑定微信和好友一起运动赚钱吧.",
                    Type.BangdingWX,false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.TianTianHongBao.value,
                    R.drawable.dd_zhuan_hongbaosai_icon,
                    "天天红包赛",
                    30,
                    "走路瓜分现金红包.",
                    Type.TianTianHongBao,false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.TianTianYunDong.value,
                    R.drawable.dd_zhuan_yundong_icon,
                    "每日运动",
                    20,
                    "每天动一动,收获健康与金币.",
                    Type.TianTianYunDong,false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.ViewVideo.value,
                    R.drawable.dd_zhuan_video_icon,
                    "看视频领金币",
                    40,
                    "看视频免费领取金币.",
                    Type.ViewVideo,false,
                    5
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.HeShui.value,
                    R.drawable.dd_zhuan_heshui_icon,
                    "喝水打卡",
                    20,
                    "喝水打卡就能赚钱.",
                    Type.HeShui,false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.ZhuanPan.value,
                    R.drawable.dd_zhuan_zhuanpan_icon,
                    "玩转盘",
                    50,
                    "苹果、华为等各种手机等你来拿.",
                    Type.ZhuanPan,false,
                    5
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.ChengYu.value,
                    R.drawable.dd_zhuan_chengyu_icon,
                    "成语闯关",
                    40,
                    "苹果、华为等各种手机等你来拿.",
                    Type.ChengYu,false,
                    10
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.HongBaoYu.value,
                    R.drawable.dd_zhuan_hongbaoyu_icon,
                    "完成红包雨",
                    40,
                    "满屏红包等你来拆.",
                    Type.HongBaoYu,false,
                    3
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.JiFuZi.value,
                    R.drawable.dd_zhuan_jifu_icon,
                    "积福字",
                    30,
                    "积福字获取现金奖励.",
                    Type.JiFuZi,false,
                    3
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.ZaoWanDaKa.value,
                    R.drawable.dd_zhuan_zaowan_icon,
                    "早晚打卡",
                    30,
                    "早晚打卡获取奖励.",
                    Type.ZaoWanDaKa,false,
                    1
                )
            )
            dataLst.add(
                ZhuanDataItem(
                    Type.ChiFan.value,
                    R.drawable.dd_zhuan_chifan_icon,
                    "餐补打卡",
                    30,
                    "按时吃饭身体好,还能得奖励.",
                    Type.ChiFan,false,
                    1
                )
            )
        }
    }
}
