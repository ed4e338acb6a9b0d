/*
 * Handles a raw login response as a (String) -> Unit callback. An empty string is treated as a
 * timeout; anything else is parsed as JSON through parseUser. On err 0 the user gets the server
 * time as loginTime and goes to onLoginSuccess. A timeout or a nonzero err goes to onLoginFail
 * with the model's invalid user for sysBs. In every case callback receives the outcome.
 */
package com.garterex.app.model

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.ext.parseUser
import com.garterex.ext.process
import com.garterex.tools.MyLog
import com.garterex.vo.User
import org.json.JSONObject

class LoginProcess(
    private val model: UserViewModel,
    private val sysBs: Int,
    private val callback: (Boolean) -> Unit
) : (String) -> Unit {
    override fun invoke(jsonStr: String) {
        when {
            //超时
            jsonStr == "" -> {
                Analyse.report("sys_login_timeout")
                AppUtil.onLoginFail(model.getInvalidUser(sysBs))
                callback(false)
            }
            else -> {
                val root = JSONObject(jsonStr)
                val r = root.process(::parseUser)
                if (r.err == 0) {
                    // serverTime comes from the root object, not the parsed user, and getLong
                    // throws if it is absent.
                    val serverTime = root.getLong("serverTime")
                    val u = r.obj as User
                    u.loginTime = serverTime
                    AppUtil.onLoginSuccess(u)
                    callback(true)
                } else {
                    MyLog.info("err:${r.err},msg:${r.msg}")
                    AppUtil.onLoginFail(model.getInvalidUser(sysBs))
                    callback(false)
                }
            }
        }
    }
}
