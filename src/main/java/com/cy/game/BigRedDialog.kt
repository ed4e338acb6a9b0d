/*
 * Offers the coin packet after a milestone level. Closing reports false to onClose. Opening needs
 * a network and a completed video; it then picks the award by level, sends it through
 * cyExtraAward, shows a toast with the amount and reports true. A failed video shows a toast and
 * leaves the dialog open, so the user can try again or close it.
 */
package com.cy.game

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.NetWorkUtil

/**
 * The red packet of a milestone level: a video gives 58 (level 5 or less), 68 (to 10), 78, or 88
 * (50 and up) coins. onClose tells whether the award was taken.
 */
class BigRedDialog(val passedLevel: Int, val cyAct: CyHomeActivity, val onClose: (Boolean) -> Unit) :
    BaseDialog(cyAct) {

    override fun getContentViewResId(): Int {
        return R.layout.yh_chengyu_red
    }

    override fun initView() {
        findBtn(R.id.red_Button_close).setOnClickListener {
            cancel()
            onClose(false)
        }
        findBtn(R.id.red_Button_open).setOnClickListener {
            if (!NetWorkUtil.networkConnected()) {
                AppUtil.toast("请打开网络!")
                return@setOnClickListener
            }
            VideoAdUtil.playVideoAd(cyAct) {
                if (it) {
                    Analyse.report("v_cy_passlevel")
                    // The >= 50 test comes first, so level 50 gets 88. Below that, level 5 gets
                    // 58, 7 gets 68 and 30 gets 78.
                    val award = if (passedLevel >= 50) 88 else if (passedLevel <= 5) 58 else if (passedLevel <= 10) 68 else 78
                    AppUtil.appViewModel().cyExtraAward(passedLevel, award)
                    // The format string takes the award as its one %d.
                    AppUtil.toast(String.format("\u606d\u559c\u83b7\u5f97\u989d\u5916%d\u91d1\u5e01\u5956\u52b1!", award))
                    cancel()
                    onClose(true)
                } else {
                    AppUtil.toast("视频没有准备好!")
                }
            }
        }
    }

    override fun initData() {
    }
}
