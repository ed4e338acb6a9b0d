/*
 * Shows the host game's current draw result: either a card image with a message, or a coin image
 * with an offer to double the coins by watching a video ad. For coins, the close button starts
 * hidden and the give-up text appears only after a server-configured delay. A successful ad
 * doubles the award through the app view model and swaps the double button for the close button.
 */
package com.jf.game

import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseDialogFragment
import com.garterex.view.MySpannableString

class JFAwardDialog(private val jfAct: JfGame) : BaseDialogFragment() {

    lateinit var btnClose: ImageView

    //掉落
    lateinit var tvDrop: TextView

    lateinit var btnGet: Button

    /**
     * The give-up text stays transparent and gets its dismiss listener only once the delay has
     * passed, so it cannot be tapped before then.
     */
    private fun showTvDropAnim() {
        tvDrop.alpha = 0f
        tvDrop.postDelayed({
            tvDrop.alpha = 1f
            tvDrop.setOnClickListener {
                dismiss()
            }
        }, AppUtil.serverConfig.giveupDoubleRewardDelay.toLong())
    }

    override fun initViews(view: View) {
        btnClose = findViewById(R.id.btnClose)
        tvDrop = findViewById(R.id.tvDrop)

        btnClose.visibility = View.INVISIBLE
        findBtn(R.id.btnClose).setOnClickListener {
            dismiss()
        }
        val ivContent = findViewById<ImageView>(R.id.ivContent)
        val tvDesc = findViewById<TextView>(R.id.tvDesc)
        btnGet = findViewById(R.id.btnGet)

        // The host must set mJFResult before this dialog is shown, or this line throws.
        val mjfResult = jfAct.mJFResult!!

        val rid = when (mjfResult.result_id) {
            JFViewModel.Fu -> R.drawable.jf_fu
            JFViewModel.Lu -> R.drawable.jf_lu
            JFViewModel.Shou -> R.drawable.jf_shou
            JFViewModel.Xi -> R.drawable.jf_xi
            JFViewModel.Cai -> R.drawable.jf_cai
            else -> when (mjfResult.count) {
                JFViewModel.SmallCoin -> R.drawable.jf_coin_1
                JFViewModel.MidCoin -> R.drawable.jf_coin_2
                else -> R.drawable.jf_coin_3
            }
        }
        ivContent.setBackgroundResource(rid)

        if (mjfResult.result_id == JFViewModel.Coin) {
            tvDesc.text = "恭喜获得金币${mjfResult.count}"

            btnGet.visibility = View.VISIBLE
            btnGet.setOnClickListener {
                btnCoinClicked()
            }
            showTvDropAnim()
        } else {
            tvDesc.text = MySpannableString(requireContext(), "离100元奖励更近一步了哦")
                .first("100").textColor(R.color.red)
            btnGet.visibility = View.INVISIBLE
            tvDrop.visibility = View.GONE
            btnClose.visibility = View.VISIBLE
        }
    }

    private fun btnCoinClicked() {
        VideoAdUtil.playVideoAd(jfAct, { success ->
            if (success) {
                Analyse.report("jf_double_coin")
                // Reads the result's count again at callback time, so the host's current result
                // decides the doubled amount.
                AppUtil.appViewModel().doubleAward(jfAct.mJFResult!!.count)
                tvDrop.visibility = View.GONE
                btnClose.visibility = View.VISIBLE
                btnGet.visibility = View.INVISIBLE
            } else {
                AppUtil.toast("视频还未准备好.")
            }
        })
    }

    override fun dialogTag(): String = "jf_award_dialog"

    override fun getContentViewResId() = R.layout.dialog_jf_award

    override fun initData() {
    }
}
