/*
 * Requests the daka endpoint for the current user and parses the reply into a coin result. On
 * success it stores the returned total as the app's coin count, sets the cached state to 1, and
 * reports success through the server proxy. A nonzero error code is only logged.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun buShuDaKa(scope: CoroutineScope) {

    val json = with(Http) { scope.asyncHttpReq("butie/bushu/daka?user_id=${AppUtil.user.user_id}") }

    // A reply that is not valid JSON makes JSONObject throw, and nothing here catches it.
    val r = JSONObject(json).process(::parseCoinResponse)
    if (r.err == 0) {
        val coinRes = r.obj as CoinResponse
        AppUtil.coin = coinRes.total
        // If bsInfo is null, the state update is skipped, but the coin total is still stored and
        // the message is still sent.
        AppCache.bsInfo?.apply {
            state = 1
        }
        MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_BuShuDaKaSuccess, "")
    } else {
        MyLog.elog("err:${r.err},msg:${r.msg}")
    }
}
