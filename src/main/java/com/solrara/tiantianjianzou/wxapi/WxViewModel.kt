/*
 * Exchanges a WeChat OAuth authorization code for an access token and openid, then fetches that
 * user's profile and passes it to the app view model's bindWx along with the current user's id.
 * Both requests run on Dispatchers.IO inside viewModelScope. The caller's callback gets false when
 * the token reply has no token, and otherwise gets bindWx's result.
 */
package com.solrara.tiantianjianzou.wxapi

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.tools.GUtils
import com.garterex.tools.Http
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class WxViewModel : ViewModel() {

    fun getAccessToken(code: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            GUtils.httpWithTimeOut(this, 20000L, {
                val deferred = async(Dispatchers.IO) {
                    // The host comes from the app.host system property, falling back to the public
                    // WeChat API, and the code is interpolated into the query as is.
                    Http.asyncHttpReq(this, System.getProperty("app.host", "https://api.weixin.qq.com") + "/sns/oauth2/access_token?appid=YOUR_WX_APP_ID&secret=YOUR_WX_APP_SECRET&code=$code&grant_type=authorization_code", false)
                }
                deferred.await()
            }) {
                // An empty body, or one without access_token, reports false and makes no second
                // request.
                if (it.isEmpty() || !JSONObject(it).has("access_token")) {
                    callback(false)
                } else {
                    val jsonObject = JSONObject(it)
                    val access_token = jsonObject.getString("access_token")
                    val openid = jsonObject.getString("openid")
                    launch {
                        val user_info_deferred = async(Dispatchers.IO) {
                            Http.asyncHttpReq(this, System.getProperty("app.host", "https://api.weixin.qq.com") + "/sns/userinfo?access_token=$access_token&openid=$openid", false)
                        }
                        // bindWx receives the raw user-info body, and its Boolean goes straight to
                        // the caller.
                        AppUtil.appViewModel().bindWx(openid, AppUtil.user.user_id, user_info_deferred.await()) {
                            callback(it)
                        }
                    }
                }
            }
        }
    }
}
