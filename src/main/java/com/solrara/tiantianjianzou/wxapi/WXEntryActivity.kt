/*
 * Receives the results the WeChat SDK delivers to this screen and turns a granted authorization
 * into an account binding. onCreate hands the launching intent to AppUtil.wxApi with this activity
 * as the handler, which leads to onReq or onResp. onResp closes the screen at once for every
 * result except success. On success it passes the auth code to WxViewModel.getAccessToken and
 * closes only after that call reports back.
 */
package com.solrara.tiantianjianzou.wxapi

import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import com.garterex.AppUtil
import com.garterex.tools.MyLog
import com.tencent.mm.opensdk.modelbase.BaseReq
import com.tencent.mm.opensdk.modelbase.BaseResp
import com.tencent.mm.opensdk.modelmsg.SendAuth
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler

class WXEntryActivity : AppCompatActivity(),IWXAPIEventHandler {
    /**
     * Scoped to this activity by viewModels, so it lives only as long as this screen.
     */
    val wxModel: WxViewModel by viewModels()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // 隐藏标题栏
        supportActionBar?.hide()

        // 每次启动去wx中回话获取一次结果
        AppUtil.wxApi.handleIntent(intent, this)
        MyLog.elog("WXEntryActivity::onCreate called!")
    }

    /** 微信发出的请求将回调到该方法 */
    override fun onReq(req: BaseReq) {
    }

    /** 发送到微信请求的响应结果 */
    override fun onResp(baseResp: BaseResp) {
        MyLog.elog("onResp: ${baseResp.errStr}")
        MyLog.elog("onResp: 错误码${baseResp.errCode}")
        when (baseResp.errCode) {
            BaseResp.ErrCode.ERR_USER_CANCEL -> {
                Toast.makeText(this, "用户取消授权登录", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_AUTH_DENIED -> {
                Toast.makeText(this, "用户拒绝授权登录", Toast.LENGTH_SHORT).show()
                finish()
            }
            BaseResp.ErrCode.ERR_OK -> {
                // 用户同意授权
                val code = (baseResp as SendAuth.Resp).code //即为所需的code
                MyLog.elog("code: $code")

                val curThread = Thread.currentThread()
                MyLog.elog("onResp thread:${curThread.name}")
                // finish is called inside the callback, so the screen stays open until the token
                // exchange reports success or failure.
                wxModel.getAccessToken(code) { ok ->
                    if (ok) {
                        AppUtil.toast("绑定微信成功!")
                        // Sending an intent with action com.user.bindwx lets any receiver
                        // registered for that action learn that the binding succeeded.
                        val intent = Intent("com.user.bindwx")
                        sendBroadcast(intent)
                    } else {
                        AppUtil.toast("绑定微信失败!")
                    }
                    finish()
                }
            }
            // Any other result (a failed send, an unsupported request) only closes this screen.
            else -> finish()
        }
    }
}
