/*
 * Tells the server a round is starting and stores the power value it returns in the cached info.
 * When full is true, it also records the current time as the last repower moment.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parsePower
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun cyConsumePower(scope: CoroutineScope, full: Boolean) {

    val json = with(Http) { scope.asyncHttpReq("game/chengyu/start?user_id=${AppUtil.user.user_id}") }

    val r= JSONObject(json).process(::parsePower)
    if (r.err == 0) {
        val newPower = r.obj as Int
        AppCache.cyInfo?.apply {
            power = newPower
            // With full=false, the earlier lastRepowerMs is kept. Only a call with full=true
            // resets it to AppUtil.sysTime.
            if(full) {
                lastRepowerMs = AppUtil.sysTime
            }
        }
    } else {
        MyLog.elog("err:${r.err},msg:${r.msg}")
    }
}
