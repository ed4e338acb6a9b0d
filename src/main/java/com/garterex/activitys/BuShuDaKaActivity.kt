/*
 * Shows a step-count check-in screen: a gauge and labels show the user's steps against their step
 * target, and a button pays out coins once the target is met. initData asks the view model for the
 * check-in info, and only a successful reply sets isReady, which gates the target dialog and the
 * per-second refresh. Each tick rereads the target and redraws. updateUI picks one of three button
 * states from steps, target and the info's state flag.
 */
package com.garterex.activitys

import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.anythink.nativead.api.ATNativeAdView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.BsTargetDialog
import com.garterex.models.butie.BsViewModel
import com.garterex.tools.NetWorkUtil
import com.garterex.view.DashBoard
import com.garterex.vo.BsInfo

class BuShuDaKaActivity : BaseActivity() {

    val model: BsViewModel by viewModels()
    lateinit var dashBoard: DashBoard
    lateinit var tvCount: TextView
    lateinit var rlTips: RelativeLayout
    lateinit var btnDaka: Button
    lateinit var tvTipText: TextView
    lateinit var tvDesc: TextView
    lateinit var tvTarget: TextView
    /**
     * Set only after a successful getInfo. updateUI and daka dereference it with !!, so they must
     * run only once isReady is true.
     */
    var mInfo: BsInfo? = null
    override fun getContentViewResId() = R.layout.activity_bushudaka

    override fun initView() {
        findBtn(R.id.btnBack).setOnClickListener { finish() }

        dashBoard = findViewById(R.id.dashBoard)
        tvCount = findViewById(R.id.tvCount)
        rlTips = findViewById(R.id.rlTips)
        btnDaka = findViewById(R.id.btnDaka)
        tvTipText = findViewById(R.id.tvTipText)
        tvDesc = findViewById(R.id.tvDesc)
        tvTarget = findViewById(R.id.tvTarget)

        val user = AppUtil.getUser()
        dashBoard.setMaxNum(user.bs_target)
        dashBoard.updateProgress(user.bs)
        tvCount.text = "${user.bs}"
        tvTarget.text = "目标${user.bs_target}步"

        findBtn(R.id.btnChgBtn_1).setOnClickListener { showChgTargetDialog() }
        findBtn(R.id.btnChgBtn_2).setOnClickListener { showChgTargetDialog() }

        SmallNativeAdUtil.showNativeAd(this, findViewById<ATNativeAdView>(R.id.nativeView))

    }

    private fun showChgTargetDialog() {
        if (!isReady) return
        BsTargetDialog(this).show()
    }

    override fun initData() {
        model.getInfo { isSuccess, info ->
            isReady = isSuccess
            if (isReady) {
                mInfo = info
                updateUI()
            }
        }
        model.perSecondTick(this::perSecondTick)
    }


    /**
     * Rereads bs_target on each tick so a changed target shows up without reloading. Does nothing
     * until the info has loaded.
     */
    private fun perSecondTick() {
        if (!isReady) return
        val user = AppUtil.getUser()
        val target = user.bs_target
        tvTarget.text = "目标${target}步"
        dashBoard.setMaxNum(target)
        dashBoard.invalidate()
        updateUI()
    }

    /**
     * The network check comes first, so nothing is credited or reported while offline. Setting
     * state to 1 before updateUI moves the button to its checked-in state.
     */
    private fun daka() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络.")
            return
        }
        AppUtil.appViewModel().buShuDaKa(mInfo!!.coin)
        mInfo?.state = 1
        Analyse.report("bs_daka")
        AwardDialog(this, mInfo!!.coin).apply {
            reasonKey = "v_bs_daka"
        }.show()
        updateUI()
    }

    /**
     * Stays false if getInfo fails, which leaves the dialog and the tick refresh inert.
     */
    var isReady = false

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun updateUI() {
        val info = mInfo!!
        tvDesc.text = "达标打卡,可领取${info.coin}金币"

        val user = AppUtil.getUser()
        // With 8000 steps against a 6000 target, state 0 shows the claim button and state 1 falls
        // to the checked-in branch. With 5000 against 6000, the next branch shows 1000 steps still
        // needed, whatever the state.
        if (user.bs >= user.bs_target && info.state < 1) {
            rlTips.visibility = View.INVISIBLE
            btnDaka.setBackgroundResource(R.drawable.btn_red)
            btnDaka.text = "领取"
            btnDaka.setOnClickListener {
                daka()
            }
        } else if (user.bs < user.bs_target) {//步数未满
            rlTips.visibility = View.VISIBLE
            tvTipText.text = "还差${(user.bs_target - user.bs)}步领取金币"
            btnDaka.text = "打卡"
            btnDaka.setBackgroundResource(R.drawable.btn_blue)
            btnDaka.setOnClickListener {
                AppUtil.toast("步数未达标")
            }
        } else {//已经打卡
            rlTips.visibility = View.INVISIBLE
            btnDaka.text = "已打卡"
            btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
            btnDaka.setOnClickListener(null)
        }
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun isUseFullScreenMode(): Boolean {
        return true
    }
}
