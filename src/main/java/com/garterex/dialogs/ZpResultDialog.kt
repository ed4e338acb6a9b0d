/*
 * Shows a reward's icon and count. When the count is not 1, it offers to play a video ad; if the
 * ad succeeds, the count goes to the view model's doubleAward and the dialog closes. The button's
 * label and action both follow isDoubleGet, which initView derives from params before anything
 * reads it.
 */
package com.garterex.dialogs

import android.app.Activity
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil

class ZpResultDialog(private val act: Activity, val params: ZpParams) : BaseDialog(act) {

    var isDoubleGet: Boolean = false // 默认不允许双倍领取。

    private lateinit var btnDouble: Button
    lateinit var tvCount: TextView
    lateinit var ivIcon: ImageView

    override fun initView() {
        MyLog.elog("ZpResultDialog::initView called!")
        // For example, a count of 1 gives a close button, while a count of 5 or 0 gives the
        // double-reward button.
        isDoubleGet = params.count != 1

        btnDouble = findViewById(R.id.btnDouble)
        tvCount = findViewById(R.id.tvCount)
        ivIcon = findViewById(R.id.ivIcon)
        findBtn(R.id.ivBtnClose).setOnClickListener {
            cancel()
        }

        tvCount.text = "X" + params.count // 如果是1的话，那么就领取一个即可。

        ivIcon.setImageResource(params.imgId)

        if (isDoubleGet) {
            btnDouble.text = "双倍领取"
        } else {
            btnDouble.text = "关闭"
        }

        btnDouble.setOnClickListener {
            if (isDoubleGet) { // 可以双倍领取
                // 点击之后，需要播放广告，播放广告，然后处理收益的问题。最后关闭当前弹窗即可。
                playVideo()
            } else {
                // 关闭当前的弹窗
                cancel()

            }
        }

    }


    private fun playVideo() {
        // The network is checked first, so no ad is requested while offline.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        MyLog.elog("看视频,领取奖励......")

        // 准备广告
        VideoAdUtil.playVideoAd(act) {
            if (it) {
                AppUtil.toast("恭喜领取${params.count}金币!")
                AppUtil.appViewModel().doubleAward(params.count)
                cancel()
            } else {
                AppUtil.toast("视频加载失败,请稍后再试!")
            }
        }
    }

    override fun getContentViewResId(): Int = R.layout.dialog_zp_result

    override fun initData() {

    }
}
