/*
 * Requests a hint from the server and stores the hint count it returns in the cached info. Errors
 * are only logged.
 */
package com.garterex.app.model

import com.garterex.ext.parseCyHintResponse
import com.garterex.ext.process
import com.garterex.AppUtil
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun cyHint(scope: CoroutineScope) {

    val json = with(Http) { scope.asyncHttpReq("game/chengyu/hint?user_id=${AppUtil.user.user_id}") }

    val r= JSONObject(json).process(::parseCyHintResponse)
    if (r.err == 0) {
        val newTipCount = r.obj as Int
        AppCache.cyInfo?.apply {
            // The count from the server replaces the local one. If cyInfo is null, the value is
            // dropped.
            tipCount = newTipCount
        }
    } else {
        MyLog.elog("err:${r.err},msg:${r.msg}")
    }
}
