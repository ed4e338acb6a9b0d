/*
 * Offers a reward packet that pays coins after a rewarded video ad. A click checks connectivity
 * and then plays the ad. On success it records the award through the app view model and marks slot
 * index in ZpGame's mInfo. It then queues a ZpScene refresh on the director's main-thread event
 * list.
 */
package com.zp.game

import android.app.Activity
import android.content.Context
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil

class PacketDialog(ctx: Context, val index: Int) : BaseDialog(ctx) {

    /**
     * The dialog must be built with a ZpGame context; any other context throws ClassCastException
     * at construction.
     */
    private val zpActivity = ctx as ZpGame

    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener {
            cancel()
        }
        findBtn(R.id.btnPacket).setOnClickListener {
            btnOpenClicked()
        }
    }

    private fun btnOpenClicked() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        MyLog.elog("看视频....")
        VideoAdUtil.playVideoAd(ctx as Activity) {
            if (it) {
                Analyse.report("v_zp_hb")
                // An index outside 0..2 ends silently after the analytics report, with no award,
                // no toast and no dismissal.
                if (index !in 0..2) return@playVideoAd
                // Index 0 pays 188 coins, 1 pays 288, and 2 pays 488.
                var coinAward = when (index) {
                    0 -> 188
                    1 -> 288
                    else -> 488
                }
                AppUtil.appViewModel().zpExtraAward(index, coinAward)
                //UI 修改
                zpActivity.mInfo?.updateAwardState(index, 1)
                zpActivity.director.mainThreadEvent.add {
                    if (it is ZpScene) {
                        // The queued event dereferences mInfo with !!, so a null mInfo at run time
                        // throws there.
                        it.updateUI(zpActivity.mInfo!!)
                    }
                }
                val awardText = String.format("恭喜获得%d金币奖励!", coinAward)
                AppUtil.toast(awardText)
                cancel()
            } else {
                AppUtil.toast("视频还未准备好!")
            }
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_zp_extra
    }

    override fun initData() {
    }

}
