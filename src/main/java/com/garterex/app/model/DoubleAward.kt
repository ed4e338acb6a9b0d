/*
 * Asks the server to award coins and, on success, sets the local coin balance to the total the
 * server returns; errors are only logged.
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

/**
 * 更新coin
 */
suspend fun CoroutineScope.doubleAward(coinCount: Int) {
    val apiStr = "user/awardcoin?user_id=${AppUtil.user.user_id}&coincount=$coinCount"
    val httpRet = Http.asyncHttpReq(this, apiStr)
    val apiRet = JSONObject(httpRet).process(::parseCoinResponse)
    if (apiRet.err == 0) {
        val obj = apiRet.obj as CoinResponse
        // Overwrites rather than adds, so the local balance follows the server's.
        AppUtil.coin = obj.total
    } else {
        MyLog.elog("err:${apiRet.err},msg:${apiRet.msg}")
    }
}
