/*
 * Logs the current user in again. It checks connectivity, then requests the login endpoint with
 * the user's bs_sys value inside viewModelScope. The reply is parsed into a User that is handed to
 * AppUtil.onLoginSuccess. The callback gets false for no network, an empty reply or a nonzero err,
 * and true only after onLoginSuccess.
 */
package com.garterex.activitys

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garterex.AppUtil
import com.garterex.ext.parseUser
import com.garterex.ext.process
import com.garterex.tools.GUtils
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.User

import kotlinx.coroutines.launch

import org.json.JSONObject

/**
 * 退出登陆
 */
class LogoutViewModel : ViewModel() {
    // 重新登陆
    fun logout(callback: (Boolean) -> Unit) {
        // Fails fast here without launching any request.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络.")
            callback.invoke(false)
            return
        }
        // The coroutine is cancelled with the ViewModel, in which case the callback may never run.
        viewModelScope.launch {
            val url = "user/login?sys_bushu=${AppUtil.user.bs_sys}"
            GUtils.httpWithTimeOut(this, 10000L, {
                Http.asyncHttpReq(this, url)
            }) { resultStr->
                if (resultStr.isEmpty()) {
                    return@httpWithTimeOut callback.invoke(false)
                }
                // process extracts the user, while serverTime is read straight from the same
                // object and stamped onto that user as loginTime.
                var obj = JSONObject(resultStr)
                val result = obj.process(::parseUser)
                if (result.err == 0) {
                    // 成功
                    val serverTime = obj.getLong("serverTime")
                    val user = result.obj as User
                    user.loginTime = serverTime
                    AppUtil.onLoginSuccess(user)
                    callback.invoke(true)
                } else {
                    MyLog.info("err:" + result.err + ",msg:" + result.msg)
                    callback.invoke(false)
                }
            }
        }
    }

}
