/*
 * Trades a rewarded video for 5 power on CyHomeActivity. The back button only closes the dialog.
 * The add button checks the network first and shows a toast if it is down. Otherwise it plays the
 * video, and only a completed video reports the event, passes the refill to the view model, raises
 * the local count and closes.
 */
package com.cy.game

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.NetWorkUtil

/**
 * Watching a video adds 5 power.
 */
class AddPowerDialog(val cyAct: CyHomeActivity) : BaseDialog(cyAct) {

    override fun getContentViewResId(): Int {
        return R.layout.yh_add_power
    }

    override fun initView() {
        findBtn(R.id.addPowerBackButton).setOnClickListener {
            cancel()
        }
        findBtn(R.id.addPowerButton).setOnClickListener {
            if (!NetWorkUtil.networkConnected()) {
                AppUtil.toast("请打开网络!")
                return@setOnClickListener
            }
            // 看完视频之后才有体力
            VideoAdUtil.playVideoAd(cyAct) {
                if (it) {
                    Analyse.report("v_cy_power_add")
                    val info = cyAct.mInfo!!
                    // A video refill keeps the regeneration clock where it is.
                    AppUtil.appViewModel().cyRepower(info.lastRepowerMs, 5, true)
                    // Raises the activity's own count as well. From 19, a video gives 24, which
                    // goes past the cap of 20 that regeneration keeps.
                    info.increasePower(5)
                    cancel()
                } else {
                    AppUtil.toast("视频还没准备好!")
                }
            }
        }
    }

    override fun initData() {
    }
}
