/*
 * Asks the server to add power, then copies the server's power value and the caller's timestamp
 * into the cached info; on error it only logs.
 */
package com.garterex.app.model

import com.cy.game.PowerAddType
import com.garterex.AppUtil
import com.garterex.ext.parsePower
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

/**
 * 成语添加体力
 */
suspend fun CoroutineScope.cyRepower(count: Int, powerAddType: PowerAddType, time: Long) {
    val apiStr =
        "game/chengyu/poweradd?user_id=${AppUtil.user.user_id}&addPower=$count&isVideo=${powerAddType.value}"
    val httpRet = Http.asyncHttpReq(this, apiStr)
    val apiRet = JSONObject(httpRet).process(::parsePower)
    if (apiRet.err == 0) {
        // The stored power is the server's returned value, not the local count added to the old
        // one.
        val power = apiRet.obj as Int
        AppCache.cyInfo?.also {
            it.power = power
            it.lastRepowerMs = time
        }
    } else {
        MyLog.elog("err:${apiRet.err},msg:${apiRet.msg}")
    }
}
