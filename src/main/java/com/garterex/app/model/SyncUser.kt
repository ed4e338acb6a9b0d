/*
 * Fetches user data from url. On err 0 it stamps the user with the response's serverTime, calls
 * onLoginSuccess and reports true; otherwise it logs the error and reports false.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseUser
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.User
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

suspend fun syncUser(scope: CoroutineScope, url: String, callback: (Boolean) -> Unit) {
    val r = with(Http) { scope.asyncHttpReq(url) }
    val json = JSONObject(r)
    val res = json.process(::parseUser)
    if (res.err == 0) {
        val serverTime = json.getLong("serverTime")
        val u = res.obj as User
        u.loginTime = serverTime
        AppUtil.onLoginSuccess(u)
        callback(true)
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
        // Unlike LoginProcess, a failure here does not call onLoginFail.
        callback(false)
    }
}
