// Stand-in for the WeChat OpenSDK's WXAPIFactory: makes an IWXAPI that answers sign-in requests itself, as WeChat would.
package com.tencent.mm.opensdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelmsg.SendAuth;

import java.util.UUID;

public final class WXAPIFactory {
    private static final String EXTRA_ERR_CODE = "wx_auth_err_code";
    private static final String EXTRA_CODE = "wx_auth_code";
    private static final String EXTRA_STATE = "wx_auth_state";

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean isWXAppInstalled() {
                // Always true here, whereas the WeChat SDK answers true only when the WeChat app
                // is actually installed.
                return true;
            }

            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            /**
             * Answers a SendAuth.Req with consent: starts the app's own wxapi.WXEntryActivity
             * with a fresh auth code and the request's state.
             */
            @Override
            public boolean sendReq(BaseReq req) {
                // Only sign-in requests are answered; the SDK would pass other requests, such as
                // shares, on to WeChat, while this returns false.
                if (!(req instanceof SendAuth.Req)) {
                    return false;
                }
                String pkg = context.getPackageName();
                Intent intent = new Intent();
                intent.setClassName(pkg, pkg + ".wxapi.WXEntryActivity");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra(EXTRA_ERR_CODE, 0);
                intent.putExtra(EXTRA_CODE, "code_" + UUID.randomUUID().toString().replace("-", ""));
                intent.putExtra(EXTRA_STATE, ((SendAuth.Req) req).state);
                context.startActivity(intent);
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(EXTRA_CODE)) {
                    return false;
                }
                SendAuth.Resp resp = new SendAuth.Resp();
                resp.errCode = intent.getIntExtra(EXTRA_ERR_CODE, 0);
                resp.code = intent.getStringExtra(EXTRA_CODE);
                resp.state = intent.getStringExtra(EXTRA_STATE);
                handler.onResp(resp);
                return true;
            }
        };
    }
}
