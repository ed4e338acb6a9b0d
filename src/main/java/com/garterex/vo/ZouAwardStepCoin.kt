/*
 * Claims a step award for the current user; on success it stores the returned coin total and the
 * step count, otherwise it logs the error code and message.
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

internal suspend fun CoroutineScope.zouAwardStepCoin(bsCount: Int) {
    val url = "dashboard/step_award?user_id=${AppUtil.user.user_id}&award_id=$bsCount"
    val json = Http.asyncHttpReq(this, url)
    val res = JSONObject(json).process(JSONObject::parseCoinResponse)
    if (res.err == 0) {
        AppUtil.coin = (res.obj as CoinResponse).total
        // This is skipped when no board info is cached, but the coin total above is still updated.
        AppCache.boardInfo?.bsCount = bsCount
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }
}
