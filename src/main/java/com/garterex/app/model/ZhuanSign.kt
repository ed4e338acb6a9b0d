/*
 * Performs the sign-in through the user/signup request; on success it updates the coin total and
 * sign info and notifies the server proxy, on failure it logs and shows a toast.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.ext.parseSignResponse
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.SignResponse

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/**签到转赚*/
suspend fun CoroutineScope.zhuanSign() {
    val url = "user/signup?user_id=${AppUtil.user.user_id}"
    val result = Http.asyncHttpReq(this, url)
    val res = JSONObject(result).process(::parseSignResponse)
    if (res.err == 0) {
        val r = res.obj as SignResponse
        AppUtil.coin = r.total
        AppUtil.updateSignInfo(r.signTimeMs, r.signedCount)
        // Sent only after local state is updated; skipped if no server proxy is set.
        MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_SignSuccess, "")
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
        AppUtil.toast("对不起,签到失败!")
    }
}
