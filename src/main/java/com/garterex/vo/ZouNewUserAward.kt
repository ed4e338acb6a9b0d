/*
 * Claims the first-user award for the current user; on success it stores the returned coin total
 * and sets the cached board's firstUsed to 1, otherwise it logs the error.
 */
package com.garterex.vo

import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun CoroutineScope.zouNewUserAward() {
    val url = "dashboard/first_award?user_id=${AppUtil.user.user_id}"
    val json = Http.asyncHttpReq(this, url)
    val res = JSONObject(json).process(JSONObject::parseCoinResponse)
    if (res.err == 0) {
        AppUtil.coin = (res.obj as CoinResponse).total
        // This is left unset when no board info is cached.
        AppCache.boardInfo?.firstUsed = 1
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }

}
