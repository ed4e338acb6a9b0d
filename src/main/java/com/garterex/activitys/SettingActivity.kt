/*
 * Builds the settings screen inside the BaseActivity hooks initView, initData and
 * getContentViewResId. It shows the app version and binds a switch to a server preference: the
 * switch reads its value from serverProxy and sends each change back. Which rows show depends on
 * AppConfig.isFake() and on whether the user has a wx_id. Logout runs through LogoutViewModel,
 * with a loading dialog shown for the duration of the request. The remaining buttons open the
 * privacy and terms pages, and a small native ad is loaded at the end.
 */
package com.garterex.activitys

import android.content.Intent
import android.view.View
import android.widget.Button
import android.widget.RelativeLayout
import android.widget.Switch
import android.widget.TextView
import androidx.activity.viewModels
import com.anythink.nativead.api.ATNativeAdView
import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.LoadingDialog
import com.garterex.msg.Msg
import com.garterex.tools.AppConfig
import com.garterex.tools.IntentKey
import com.garterex.tools.IntentValue
import com.ralvovo.FakeMainActivity
import com.garterex.MainActivity
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import com.evberio.PrivacyPolicyActivity
import com.evberio.TermsActivity
import dai.android.util.AndroidUtils

 class SettingActivity : BaseActivity() {
    lateinit var rlBtnNotify: RelativeLayout
    lateinit var rlSignNotify: RelativeLayout
    lateinit var shSign: Switch
    lateinit var btnLogout: Button
    private val viewModel: LogoutViewModel by viewModels()
    lateinit var tvVersionName: TextView
    override fun initView() {
        tvVersionName = findViewById(R.id.tvVersionName)
        // The version name comes from the app's own package info, read with flags 0.
        tvVersionName.text=packageManager.getPackageInfo(packageName,0).versionName

        rlBtnNotify = findViewById(R.id.rlBtnNotify)
        rlSignNotify = findViewById(R.id.rlSignNotify)
        shSign = findViewById(R.id.shSign)
        // flag 13: sign-in reminder switch
        shSign.isChecked = MyApplication.app.serverProxy!!.queryPrefFlag(Msg.C2S_Pref_Sign)
        shSign.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !AndroidUtils.isNotificationEnabled(this)) {
                XXPermissions.with(this)
                    .permission("android.permission.NOTIFICATION_SERVICE")
                    .request(object : OnPermissionCallback {
                        override fun onGranted(permissions: MutableList<String>, all: Boolean) {

                        }
                    });
            }


            // The new state is sent as the string "true" or "false" under the same key it was read
            // from. It is sent on every toggle, whether or not the permission request above ran.
            MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_Pref_Sign,isChecked.toString())


        }

        findBtn(R.id.ibBack).setOnClickListener { finish() }

        // In fake mode both notification rows are hidden. rlBtnNotify gets its click handler only
        // in the non-fake branch, and rlSignNotify gets none, since its switch does the work.
        if (AppConfig.isFake()) {
            rlBtnNotify.visibility = View.GONE
            rlSignNotify.visibility = View.GONE
        } else {
            rlBtnNotify.visibility = View.VISIBLE
            rlBtnNotify.setOnClickListener { startActivity(Intent(this, NotifySettingActivity::class.java)) }
            rlSignNotify.visibility = View.VISIBLE

        }

        btnLogout = findViewById(R.id.btnLogout)

        val wx = AppUtil.user.wx_id
        // A null, empty or whitespace-only wx_id hides the logout button, so no logout handler is
        // attached.
        if (wx.isNullOrBlank()){
            btnLogout.visibility = View.GONE
        }else{
            btnLogout.visibility = View.VISIBLE
            btnLogout.setOnClickListener {
                var dialog = LoadingDialog(this, "处理中...")
                dialog.show();
                // The callback gets a Boolean, and the dialog is dismissed in both cases. Only on
                // true does the app navigate away and finish; on false the user stays on this
                // screen.
                viewModel.logout {
                    dialog.dismiss()
                    if (it) {
                        if (AppConfig.isFake()) {
                            val intent = Intent(this, FakeMainActivity::class.java)
                            startActivity(intent)
                        } else {
                            val intent = Intent(this, MainActivity::class.java)
                            // Only the non-fake home screen receives the ComeFromWhere extra, set
                            // to Int_Resident.
                            intent.putExtra(IntentKey.ComeFromWhere, IntentValue.Int_Resident)
                            startActivity(intent)
                        }
                        finish()

                    }
                }
            }
        }


        findBtn(R.id.btnYinSi).setOnClickListener {
            startActivity(Intent(this,PrivacyPolicyActivity::class.java))
        }

        findBtn(R.id.btnProtol).setOnClickListener {
            startActivity(Intent(this,TermsActivity::class.java))
        }


        SmallNativeAdUtil.showNativeAd(this, findViewById<ATNativeAdView>(R.id.nativeView))

    }

    /**
     * Nothing is loaded here; all setup happens in initView.
     */
    override fun initData() {

    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_setting
    }
}
