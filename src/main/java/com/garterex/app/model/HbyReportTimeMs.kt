/*
 * Tells the server a red-packet round started; on success it stamps the cached info with the
 * current time and sends a play message through the server proxy, while errors are only logged.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.ext.parseEmpty
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * 更新红包上报时间
 */
suspend fun CoroutineScope.hbyReportTimeMs() {
    val apiStr = "game/hongbaoyu/start?user_id=${AppUtil.user.user_id}"
    val httpRet = Http.asyncHttpReq(this, apiStr)
    val apiRet = JSONObject(httpRet).process(::parseEmpty)
    if (apiRet.err == 0) {
        AppCache.hbyInfo?.also {
            MyLog.elog("============== 更新红包上报时间成功============")
            it.lastTimeMs = AppUtil.sysTime
        }
        // Sent even when no info is cached; skipped if no proxy exists.
        MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_PlayHby, "")
    } else {
        MyLog.elog("err:${apiRet.err},msg:${apiRet.msg}")
    }
}
