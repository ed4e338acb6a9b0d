/*
 * Prompts the user to bind WeChat; the bind button sends a WeChat OpenSDK authorisation request
 * and closes the dialog either way.
 */
package com.garterex.dialogs

import android.content.Context
import android.view.View

import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseDialog
import com.tencent.mm.opensdk.modelmsg.SendAuth

class BindWxTipDialog(ctx: Context) : BaseDialog(ctx) {
    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener ( object :View.OnClickListener{
            override fun onClick(v: View) {
                cancel()
            }
        })
        findBtn(R.id.btnBind).setOnClickListener ( object :View.OnClickListener{
            override fun onClick(v: View) {
                bindWx()
                cancel()
            }
        })
    }

    /** 微信授权登录*/
    private fun bindWx() {
        // Without the WeChat client installed the request cannot be sent, so the user is told and
        // nothing is dispatched.
        if (!AppUtil.getWxApi().isWXAppInstalled()) {
            AppUtil.toast("您还未安装微信客户端!")
            return
        }
        val req: SendAuth.Req = SendAuth.Req()
        req.scope = "snsapi_userinfo"
        req.state = "ttjb_wx_login"
        // sendReq only hands the request to the WeChat client; this dialog does not receive the
        // authorisation result.
        AppUtil.getWxApi().sendReq(req)
    }

    override fun initData() {
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_bindwx_tip
    }
}
