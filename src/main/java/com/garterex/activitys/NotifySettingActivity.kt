/*
 * Shows four switches that mirror preference flags held by the server proxy and sends every change
 * back to it as a "true" or "false" string. initView reads each flag into its switch before
 * attaching the listeners, so filling in the saved state does not echo a message back to the
 * server. When a switch is turned on while app notifications are disabled, a permission request is
 * started first. A native ad is also loaded into the layout's ad view.
 */
package com.garterex.activitys

import android.widget.ImageButton
import android.widget.Switch
import com.anythink.nativead.api.ATNativeAdView
import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.R
import com.garterex.ads.NativeAdUtil
import com.garterex.base.BaseActivity
import com.garterex.msg.Msg
import com.hjq.permissions.OnPermissionCallback
import com.hjq.permissions.XXPermissions
import dai.android.util.AndroidUtils

class NotifySettingActivity : BaseActivity() {
    /**
     * Opts this screen into full-screen mode.
     */
    override fun isUseFullScreenMode(): Boolean {
        return true
    }

    /**
     * These lateinit fields are only assigned in initView; touching them earlier throws
     * UninitializedPropertyAccessException.
     */
    lateinit var shResident:Switch
    lateinit var shHongBaoYu:Switch
    lateinit var shCanBu:Switch
    lateinit var shBuShu:Switch
    override fun initView() {
        shResident = findViewById(R.id.shResident)
        shHongBaoYu = findViewById(R.id.shHongBaoYu)
        shCanBu = findViewById(R.id.shCanBu)
        shBuShu = findViewById(R.id.shBuShu)
        findBtn(R.id.ibBack).setOnClickListener {  finish() }
        // serverProxy!! throws if the proxy is still null when the screen opens, whereas the
        // listeners below use ?. and simply drop the change in that case.
        shResident.isChecked = MyApplication.app.serverProxy!!.queryPrefFlag(Msg.C2S_Pref_Resident)
        shHongBaoYu.isChecked = MyApplication.app.serverProxy!!.queryPrefFlag(Msg.C2S_Pref_Hby)
        shCanBu.isChecked = MyApplication.app.serverProxy!!.queryPrefFlag(Msg.C2S_Pref_ChiFan)
        shBuShu.isChecked = MyApplication.app.serverProxy!!.queryPrefFlag(Msg.C2S_Pref_BuShu)
        // The permission request does not block, so the new value is sent to the server at once
        // whether or not the permission is later granted.
        shResident.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !AndroidUtils.isNotificationEnabled(this)){ //没打开
                XXPermissions.with(this).permission("android.permission.NOTIFICATION_SERVICE").request(object: OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {
                        // Of the four switches, only this one starts the background service once
                        // the request succeeds.
                        AppUtil.startBgService()
                    }
                })
            }
            AppUtil.app.serverProxy?.sendMsgToServer(Msg.C2S_Pref_Resident,isChecked.toString())
        }
        shHongBaoYu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !AndroidUtils.isNotificationEnabled(this)){ //没打开
                XXPermissions.with(this).permission("android.permission.NOTIFICATION_SERVICE").request(object: OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {

                    }
                })
            }
            AppUtil.app.serverProxy?.sendMsgToServer(Msg.C2S_Pref_Hby,isChecked.toString())
        }
        shCanBu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !AndroidUtils.isNotificationEnabled(this)){ //没打开
                XXPermissions.with(this).permission("android.permission.NOTIFICATION_SERVICE").request(object: OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {

                    }
                })
            }
            AppUtil.app.serverProxy?.sendMsgToServer(Msg.C2S_Pref_ChiFan,isChecked.toString())
        }

        shBuShu.setOnCheckedChangeListener { buttonView, isChecked ->
            if (isChecked && !AndroidUtils.isNotificationEnabled(this)){ //没打开
                XXPermissions.with(this).permission("android.permission.NOTIFICATION_SERVICE").request(object: OnPermissionCallback{
                    override fun onGranted(permissions: MutableList<String>?, all: Boolean) {

                    }
                })
            }
            AppUtil.app.serverProxy?.sendMsgToServer(Msg.C2S_Pref_BuShu,isChecked.toString())
        }
        // The layout must contain an ATNativeAdView with id nativeView, or findViewById returns
        // null here.
        NativeAdUtil.showNativeAd(this@NotifySettingActivity, findViewById<ATNativeAdView>(R.id.nativeView))
    }

    override fun initData() {

    }

    /**
     * This layout must define every id looked up in initView.
     */
    override fun getContentViewResId(): Int {
        return R.layout.activity_notify_setting
    }

}
