/*
 * Claims an extra zhuanpan award for the current user, parses the reply into ZpExtraAward, and on
 * success stores its total as the coin balance and sets that award's cached state to 1.
 */
package com.garterex.vo

import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseZpExtraAward
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun CoroutineScope.zpExtraAward(awardId: Int) {
    // The request id is one more than the index: awardId 0 sends award_id=1, while
    // updateAwardState below still gets 0.
    val url = "game/zhuanpan/extra?user_id=${AppUtil.user.user_id}&award_id=${awardId + 1}"
    val json = Http.asyncHttpReq(this, url)
    val res = JSONObject(json).process(JSONObject::parseZpExtraAward)
    if (res.err == 0) {
        AppUtil.coin = (res.obj as ZpExtraAward).total
        AppCache.zpInfo?.updateAwardState(awardId, 1)
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }
}

/**
 * Only total is read here.
 */
class ZpExtraAward(var total: Int, var added: Int)
