/*
 * Claims a task's reward through the task/award request; on success it stores the returned coin
 * total and marks the task collected, otherwise it only logs the error.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.CoinResponse
import com.garterex.vo.Type

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

//领取任务奖励
suspend fun CoroutineScope.zhuanGetAward(type: Type) {
    val url = "task/award?user_id=${AppUtil.user.user_id}&task_id=${type.value}"
    val result = Http.asyncHttpReq(this, url)
    val res = JSONObject(result).process(::parseCoinResponse)
    if (res.err == 0) {
        val r = res.obj as CoinResponse
        AppUtil.coin = r.total
        // Skipped without error when no task info is cached yet.
        AppCache.taskInfo?.setStateToGeted(type)
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }
}
