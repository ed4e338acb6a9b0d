/*
 * Drives the personal page. initView binds the views, wires each row to open an activity or
 * dialog, fills in the user info and places a native ad. initData then registers a receiver for
 * the bind broadcast and hands a tick callback to the view model. Each refresh reads AppUtil.user,
 * so the screen shows whatever that object holds at that moment. Binding starts with a WeChat auth
 * request, and the page redraws when a "com.user.bindwx" broadcast arrives.
 */
package com.garterex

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
import com.anythink.nativead.api.ATNativeAdView
import com.bumptech.glide.Glide
import com.garterex.activitys.BodyInfoActivity
import com.garterex.activitys.BsToolActivity
import com.garterex.activitys.BuShuRecordActivity
import com.garterex.activitys.GMTool
import com.garterex.activitys.SettingActivity
import com.garterex.activitys.TXActivity
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.base.BaseFragment
import com.garterex.dialogs.BsTargetDialog
import com.garterex.tools.GUtils
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.tencent.mm.opensdk.modelmsg.SendAuth

class WodeFragment : BaseFragment() {

    companion object {
        /**
         * Shared by every instance of this fragment, so once created the tool window is reused
         * rather than rebuilt; it keeps the activity it was first built with.
         */
        var gmTool: GMTool? = null
    }

    lateinit var nativeView: ATNativeAdView
    val model by viewModels<WodeViewModel>()
    lateinit var tvTarget: TextView
    lateinit var tvName: TextView
    lateinit var ivUserIcon: ImageView
    lateinit var btnBindWx: Button
    lateinit var tvCoin: TextView
    lateinit var tvMoney: TextView
    lateinit var llGM: View

    /**
     * Refreshes the whole page on the bind broadcast; the action check repeats the filter used at
     * registration, and a null intent is ignored.
     */
    inner class BindWxReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context?, intent: Intent?) {
            intent?.let {
                if (it.action == "com.user.bindwx") {
                    updateUI()
                }
            }
        }
    }

    /**
     * Assigned in initData and read in onDestroyView, so initData must have run before the view is
     * destroyed.
     */
    lateinit var bindWxReceiver: BroadcastReceiver

    /**
     * Every view field is assigned here; updateUI, the tick and the receiver all read them, so
     * this must run before any of those.
     */
    override fun initView(view: View) {
        nativeView = findViewById<ATNativeAdView>(R.id.nativeView)
        tvTarget = findViewById<TextView>(R.id.tvTarget)
        tvName = findViewById<TextView>(R.id.tvName)
        ivUserIcon = findViewById<ImageView>(R.id.ivUserIcon)
        btnBindWx = findViewById<Button>(R.id.btnBindWx)
        tvCoin = findViewById<TextView>(R.id.tvCoin)
        tvMoney = findViewById<TextView>(R.id.tvMoney)
        llGM = findViewById<View>(R.id.llGM)
        // Hidden at start; no code in this class shows the row again.
        llGM.visibility = View.GONE
        findViewById<Button>(R.id.btnTx).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    TXActivity::class.java
                )
            )
        }

        findViewById<LinearLayout>(R.id.llBuShuRecord).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    BuShuRecordActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.llBodyInfo).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    BodyInfoActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.llTools).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    BsToolActivity::class.java
                )
            )
        }
        findViewById<LinearLayout>(R.id.llDailyTarget).setOnClickListener {
            activity?.let {
                val dialog = BsTargetDialog(it)
                dialog.show()
            }
        }
        findViewById<LinearLayout>(R.id.llSetting).setOnClickListener {
            startActivity(
                Intent(
                    activity,
                    SettingActivity::class.java
                )
            )

        }

        findBtn(R.id.btnBindWx).setOnClickListener {
            bindWx()
        }
        // Fills the name, icon, coins, money and target once now; later changes come through the
        // tick and the receiver.
        updateUI()
        SmallNativeAdUtil.showNativeAd(
            requireActivity(), nativeView
        )
    }

    /**
     * Registering here and unregistering in onDestroyView pairs one registration with each view.
     */
    override fun initData() {
        bindWxReceiver = BindWxReceiver()
        requireActivity().registerReceiver(bindWxReceiver, IntentFilter("com.user.bindwx"))
        // Passes a function reference, and the view model decides when it fires; each call
        // rewrites the target and the balances.
        model.perSecondTick(::perSecondTick)
    }

    private fun perSecondTick() {
        tvTarget.text = AppUtil.user.bs_target.toString()
        updateCoinAndMoney()
    }

    private fun bindWx() {
        // Without the WeChat client the auth request cannot be handled, so the user gets a toast
        // and nothing is sent.
        if (!AppUtil.wxApi.isWXAppInstalled) {
            AppUtil.toast("您还未安装微信客户端!")
            return
        }
        // Requests the user-info scope; WeChat echoes the state value back in its response.
        val req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ttjb_wx_login"
        AppUtil.wxApi.sendReq(req)
    }

    override fun onDestroyView() {
        // Unregistered here so broadcasts that arrive after the view is gone no longer reach
        // updateUI.
        requireActivity().unregisterReceiver(bindWxReceiver)
        super.onDestroyView()
    }

    private fun updateCoinAndMoney() {
        val user = AppUtil.user
        tvCoin.text = user.coin.toString()
        // The readable string from GUtils is shown after a yuan sign.
        tvMoney.text = "￥" + GUtils.moneyToReadableString(user.money)
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_wode
    }

    internal fun reqGMWindow() {
        // The overlay permission is requested by its raw name, and the tool is opened only from
        // onGranted.
        XXPermissions.with(this)
            .permission("android.permission.SYSTEM_ALERT_WINDOW")
            .request(object : OnPermissionCallback {

                override fun onGranted(permissions: List<String>, allGranted: Boolean) {
                    // A partial grant returns early, so the window is shown only when every
                    // requested permission is granted.
                    if (!allGranted) {
                        return
                    }
                    // Created lazily once and kept in the companion, so later grants just show the
                    // existing window.
                    if (gmTool == null) {
                        gmTool = GMTool(requireActivity())
                    }
                    gmTool?.showWindow()
                }

            })
    }


    /**
     * Picks one of two states by wx_id: a non-empty id means bound, an empty one means not bound.
     */
    fun updateUI() {
        if (AppUtil.user.wx_id != "") {
            tvName.text = AppUtil.user.wx_name.toString()
            btnBindWx.visibility = View.GONE

            // Glide ties the load to this fragment and shows the default icon until the WeChat
            // avatar arrives, then center-crops it.
            val requestBuilder = Glide.with(this)
                .load(AppUtil.user.wx_icon)
                .centerCrop()
                .placeholder(R.drawable.dd_user_icon_default)
            requestBuilder.into(ivUserIcon)
        } else {
            // Unbound users see the welcome name, the bind button and the default icon, which
            // replaces any earlier bound state.
            tvName.text = AppUtil.welcomeName
            btnBindWx.visibility = View.VISIBLE
            ivUserIcon.setImageResource(R.drawable.dd_user_icon_default)
        }

        // Both branches end by refreshing the balances and the daily target, the same fields the
        // tick rewrites.
        updateCoinAndMoney()
        tvTarget.text = AppUtil.user.bs_target.toString()
    }
}
