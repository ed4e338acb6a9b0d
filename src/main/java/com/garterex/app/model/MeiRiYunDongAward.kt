/*
 * Claims the daily sport award for item, using the current user id and the item id. On err 0 it
 * stores the returned total in AppUtil.coin and sets the cached item's state to 1; otherwise it
 * logs the error.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse
import com.garterex.vo.SportDataItem
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

suspend fun meiRiYunDongAward(scope: CoroutineScope, item: SportDataItem) {
    val jsonStr = with(Http) {
        scope.asyncHttpReq(
            "butie/sport/award?user_id=${AppUtil.user.user_id}&yundong_id=${item.id}"
        )
    }
    JSONObject(jsonStr).run {
        val r = process(::parseCoinResponse)
        if (r.err == 0) {
            val v = r.obj as CoinResponse
            AppUtil.coin = v.total
            // The state update is skipped when no sport info is cached.
            AppCache.meiRiYunDongInfo?.run {
                this.getSportItem(item.key).state = 1
            }
        } else {
            MyLog.elog("err:${r.err},msg:${r.msg}")
        }
    }
}
