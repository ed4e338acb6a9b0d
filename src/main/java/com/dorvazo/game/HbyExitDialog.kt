/*
 * Shows the coin reward at the end of a round and credits it once on opening. It also offers a
 * rewarded video that credits it again before closing the hosting activity.
 */
package com.dorvazo.game

import android.app.Activity
import android.view.View
import android.widget.TextView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog

class HbyExitDialog(val activity: Activity, val coin: Int) : BaseDialog(activity) {
    lateinit var tvCoin: TextView
    override fun getContentViewResId(): Int {
        return R.layout.dialog_hby_exit
    }

    override fun initView() {
        tvCoin = findViewById(R.id.tvCoin)
        tvCoin.text = "x$coin"
        // The base award is credited as soon as the view is built, so closing without watching the
        // video still keeps it.
        AppUtil.appViewModel().hbyAward(coin)
        findBtn(R.id.btnClose).setOnClickListener {
            closeAndExit()
        }
        findBtn(R.id.btnDouble).setOnClickListener {
            VideoAdUtil.playVideoAd(activity) {
                if (it) {
                    Analyse.report("v_hby_video")
                    AppUtil.toast("恭喜获得${coin}额外奖励!")
                    AppUtil.appViewModel().doubleAward(coin)
                    closeAndExit()
                } else {
                    // On failure the dialog stays open and nothing extra is credited, so the
                    // player can press the button again.
                    AppUtil.toast("视频加载失败,请稍后再试!")
                }
            }
        }
    }

    private fun closeAndExit() {
        dismiss()
        activity.finish()
    }

    override fun initData() {

    }
}
