/*
 * Claims the extra award for the level just passed. On success it overwrites the app's coin count
 * with the server's total, and on failure it logs the error.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun cyExtraAward(scope: CoroutineScope, passedLevel: Int) {

    val json = with(Http) { scope.asyncHttpReq("game/chengyu/extra?user_id=${AppUtil.user.user_id}&curlevel=$passedLevel") }

    val r = JSONObject(json).process(::parseCoinResponse)
    if (r.err == 0) {
        val res = r.obj as CoinResponse
        // The server's total replaces the local coin count. It is not added to it.
        AppUtil.coin = res.total
    } else {
        MyLog.elog("err:${r.err},msg:${r.msg}")
    }
}
