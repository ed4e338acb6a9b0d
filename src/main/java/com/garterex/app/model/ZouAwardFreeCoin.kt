/*
 * Claims a free-coin reward of the given type and amount through the dashboard/freecoin request,
 * then updates the coin total and the cached dashboard info to record the claim.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse

import com.garterex.vo.ZouConstants
import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

/**
 * 领取免费奖励
 * @param type 奖励类型:1、2、3分别记录cointime1、cointime2、cointime3,4为每日领取
 * */
suspend fun CoroutineScope.zouAwardFreeCoin(type: Int, coinCount: Int) {
    val url = "dashboard/freecoin?user_id=${AppUtil.user.user_id}&cointype=${type}&coincount=${coinCount}"
    val result = Http.asyncHttpReq(this, url)
    val res = JSONObject(result).process(::parseCoinResponse)
    if (res.err == 0) {
        val r = res.obj as CoinResponse
        AppUtil.coin = r.total
        val now: Long = AppUtil.getSysTime()
        // FreeCoin_1 to FreeCoin_3 store the claim time in their own field and FreeCoin_4 sets the
        // daily flag; other types record nothing, and nothing is written if no dashboard info is
        // cached.
        when (type) {
            ZouConstants.FreeCoin_1 -> AppCache.boardInfo?.cointime1 = now
            ZouConstants.FreeCoin_2 -> AppCache.boardInfo?.cointime2 = now
            ZouConstants.FreeCoin_3 -> AppCache.boardInfo?.cointime3 = now
            ZouConstants.FreeCoin_4 -> AppCache.boardInfo?.dailyCoinState = 1
        }
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }
}
