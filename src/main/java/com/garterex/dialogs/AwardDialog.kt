/*
 * Shows a coin reward with the user's balance and an optional offer to double it by watching a
 * video ad. The close icon starts hidden, and the decline text starts transparent with no listener
 * until a server-configured delay passes, so the double option is seen first. A successful ad
 * doubles the reward through the app view model and reports reasonKey when set. It then hides the
 * offer and updates the shown balance from a local counter rather than re-reading the user.
 */
package com.garterex.dialogs

import android.app.Activity
import android.content.Context
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.AppConfig
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.tools.ThrottleClickListener

class AwardDialog(activity: Context, val coinCount: Int, val isDoubleGet: Boolean = true) :
    BaseDialog(activity) {


    /**
     * Analytics key reported only after a successful ad; if left null, nothing is reported.
     */
    var reasonKey: String? = null

    /**
     * Lets a fragment open the dialog on its host activity, with isDoubleGet left true.
     */
    constructor(fragment: Fragment, coinCount: Int) : this(fragment.requireActivity(), coinCount)

    lateinit var llCoinInfo: LinearLayout
    private lateinit var tvMsg: TextView
    private lateinit var tvMyCoin: TextView
    private lateinit var btnDouble: Button
    lateinit var tvDrop: TextView
    lateinit var ivBtnClose: ImageView
    /**
     * Local copy of the balance, seeded from the user in initView and raised by coinCount after
     * each successful ad: a balance of 500 with coinCount 100 shows 600.
     */
    var fakeCoin = 0

    override fun getContentViewResId(): Int {
        return R.layout.dialog_award

    }

    override fun initView() {
        MyLog.info("AwardDialog===initView called!")
        val user = AppUtil.getUser()
        llCoinInfo = findViewById(R.id.llCoinInfo)
        tvMsg = findViewById(R.id.tvMsg)
        tvMyCoin = findViewById(R.id.tvMyCoin)
        btnDouble = findViewById(R.id.btnDouble)
        tvDrop = findViewById(R.id.tvDrop)
        ivBtnClose = findViewById(R.id.ivBtnClose)
        ivBtnClose.visibility = View.INVISIBLE
        tvDrop.alpha = 0.0F
        // The delay comes from server config; until it fires, tvDrop is invisible through alpha
        // and has no click listener.
        tvDrop.postDelayed(Runnable {
            tvDrop.alpha = 1f
            tvDrop.setOnClickListener {
                cancel()
            }
        }, AppUtil.getServerConfig().giveupDoubleRewardDelay.toLong())
        tvMsg.text = "恭喜获得" + coinCount + "金币"
        tvMyCoin.text =
            user.coin
                .toString() +" ≈ "+ GUtils.coinToPrecision2Money(user.coin) + "元"
        //虚假数据时隐藏金币信息
        if (AppConfig.isFake()) {
            llCoinInfo.visibility = View.INVISIBLE
        } else {
            llCoinInfo.visibility = View.VISIBLE
        }
        fakeCoin = user.coin
        // Same view as ivBtnClose, found again by id; it only becomes visible after a successful
        // ad.
        val btnClose = findViewById<ImageView>(R.id.ivBtnClose)
        btnClose.setOnClickListener {
            cancel() // 关闭
        }
        if (isDoubleGet) {
            btnDouble.text = "双倍领取"
        } else {
            btnDouble.text = "关闭"
        }
        btnDouble.setOnClickListener(object : ThrottleClickListener() {
            override fun noDoubleClick(v: View?) {
                if (isDoubleGet) {
                    playVideo()
                } else {
                    cancel()
                }
            }
        })
    }

    private fun playVideo() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        // ctx must be an Activity for this cast; the Fragment constructor passes requireActivity
        // to meet this.
        VideoAdUtil.playVideoAd(ctx as Activity) { success ->
            if (success) {
                reasonKey?.let {
                    Analyse.report(it)
                }

                MyLog.elog("播放视频成功,给与奖励!")
                AppUtil.toast("恭喜领取${coinCount}金币!")
                AppUtil.appViewModel().doubleAward(coinCount)
                btnDouble.visibility = View.GONE
                tvDrop.visibility = View.INVISIBLE
                ivBtnClose.visibility = View.VISIBLE
                fakeCoin+= coinCount
                tvMyCoin.text =
                    fakeCoin
                        .toString() + " ≈ "+GUtils.coinToPrecision2Money(fakeCoin)+"元"
            } else {
                AppUtil.toast("视频还没准备好!")
            }
        }
    }

    override fun initData() {
    }

}
