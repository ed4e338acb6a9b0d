/*
 * Shows the user's profile page: name, avatar, coin count and step target, all read from
 * AppUtil.user, plus entries that open record, body-info, tool and settings screens and a target
 * dialog. initData registers a receiver for the "com.user.bindwx" broadcast that re-runs updateUI.
 * It also hands perSecondTick to WodeViewModel as a callback that refreshes the target and coin
 * text. The bind button sends a WeChat auth request, and onDestroyView unregisters the receiver.
 */
package com.ralvovo

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.bumptech.glide.Glide
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.WodeViewModel
import com.garterex.activitys.BodyInfoActivity
import com.garterex.activitys.BsToolActivity
import com.garterex.activitys.BuShuRecordActivity
import com.garterex.activitys.SettingActivity
import com.garterex.base.BaseFragment
import com.garterex.dialogs.BsTargetDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth

class FakeWodeFragment : BaseFragment() {

    val model: WodeViewModel by viewModels()
    lateinit var ivUserIcon: ImageView
    lateinit var tvName: TextView
    lateinit var tvTarget: TextView
    lateinit var btnBindWx: Button
    /**
     * Must be assigned in initData before onDestroyView reads it to unregister.
     */
    lateinit var bindWxReceiver: FakeBindWxReceiver
    lateinit var tvCoin: TextView

    override fun getLayoutResId(): Int {
        return R.layout.fragment_fake_wode
    }

    override fun initView(view: View) {

        tvTarget = findViewById(R.id.tvTarget)
        tvName = findViewById(R.id.tvName)
        ivUserIcon = findViewById(R.id.ivUserIcon)
        btnBindWx = findViewById(R.id.btnBindWx)
        tvCoin = findViewById(R.id.tvCoin)

        findViewById<LinearLayout>(R.id.llBuShuRecord).setOnClickListener {
            startActivity(Intent(activity, BuShuRecordActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llBodyInfo).setOnClickListener {
            startActivity(Intent(activity, BodyInfoActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llTools).setOnClickListener {
            startActivity(Intent(activity, BsToolActivity::class.java))
        }

        findViewById<LinearLayout>(R.id.llDailyTarget).setOnClickListener {
            // The dialog is built only while the fragment is attached; with no activity, the tap
            // does nothing.
            val dlg = activity?.let { BsTargetDialog(it) }
            dlg?.show()
        }

        findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
            startActivity(Intent(activity, SettingActivity::class.java))
        }


        findBtn(R.id.btnBindWx).setOnClickListener {
            bindWx()
        }

        updateUI()

    }

    override fun initData() {
        bindWxReceiver = FakeBindWxReceiver()
        var activity = requireActivity()
        // The same action string is checked again inside the receiver, so only this broadcast
        // triggers a refresh.
        activity.registerReceiver(bindWxReceiver, IntentFilter("com.user.bindwx"))

        // The model invokes this reference as its tick, and perSecondTick writes to views, so they
        // must already be bound by initView.
        model.perSecondTick(this::perSecondTick)
    }

    private fun perSecondTick() {
        tvTarget.text = AppUtil.user.bs_target.toString()
        updateCoinAndMoney()
    }

    inner class FakeBindWxReceiver : BroadcastReceiver() {
        override fun onReceive(ctx: Context?, intent: Intent?) {
            if (intent != null) {
                val action = intent.getAction()
                if (action == "com.user.bindwx") {
                    updateUI()
                }
            }
        }

    }

    //更新UI
    fun updateUI() {

        // A wx_id other than "" counts as bound, which shows the WeChat name and avatar and hides
        // the bind button; otherwise the welcome name and the default icon are shown.
        if (AppUtil.user.wx_id != "") {
            tvName.text = AppUtil.user.wx_name.toString()
            btnBindWx.visibility = View.GONE
            // The placeholder is shown until the remote avatar loads, and centerCrop fills the
            // square view.
            Glide.with(this)
                .load(AppUtil.user.wx_icon)
                .centerCrop()
                .placeholder(R.drawable.dd_user_icon_default)
                .into(ivUserIcon)
        } else {
            tvName.text = AppUtil.welcomeName
            btnBindWx.visibility = View.VISIBLE
            ivUserIcon.setImageResource(R.drawable.dd_user_icon_default)
        }


        updateCoinAndMoney()
        tvTarget.text = AppUtil.user.bs_target.toString()
    }

    private fun updateCoinAndMoney() {
        val user = AppUtil.user
        tvCoin.text = user.coin.toString()
    }

    override fun onDestroyView() {
        // Unregistering before super stops broadcasts from reaching updateUI once the views are
        // torn down.
        requireActivity().unregisterReceiver(bindWxReceiver)
        super.onDestroyView()
    }

    private fun bindWx() {

        // Without an installed WeChat client the request cannot be delivered, so the user is told
        // and nothing is sent.
        if (!AppUtil.wxApi.isWXAppInstalled) {
            AppUtil.toast("您还未安装微信客户端!")
            return
        }
        // Scope snsapi_userinfo asks WeChat for profile access, and the WeChat SDK returns the
        // state value with the response.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ttjb_wx_login"
        AppUtil.wxApi.sendReq(req)
    }
}
