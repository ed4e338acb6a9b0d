/*
 * Reports a task as completed through the task/report request and, on success, copies the parsed
 * report into the matching entry of the cached task info. Failures are only logged, and the cache
 * is left untouched.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.ext.parseTaskReportResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.vo.TaskReportResponse
import com.garterex.vo.Type

import kotlinx.coroutines.CoroutineScope

import org.json.JSONObject

//报告任务完成
suspend fun CoroutineScope.zhuanReportTask(type: Type) {
    val url = "task/report?user_id=${AppUtil.user.user_id}&task_id=${type.value}"
    val result = Http.asyncHttpReq(this, url)
    val res = JSONObject(result).process(::parseTaskReportResponse)
    if (res.err == 0) {
        // If no task info is cached, the successful report is dropped; the cast below only happens
        // when there is a cache to update.
        AppCache.taskInfo?.let {
            val r = res.obj as TaskReportResponse
            // Each task type maps to its own field; types not listed fall to the empty else
            // branch, so their report is ignored.
            when (type) {
                Type.Shoucitixian -> it.firstTx.setByRes(r)
                Type.BuShu -> it.bushu.setByRes(r)
                Type.BangdingWX -> it.bindwx.setByRes(r)
                Type.Share -> it.share.setByRes(r)
                Type.TianTianHongBao -> it.hbMatch.setByRes(r)
                Type.TianTianYunDong -> it.sport.setByRes(r)
                Type.ViewVideo -> it.video.setByRes(r)
                Type.HeShui -> it.heShui.setByRes(r)
                Type.ZhuanPan -> it.zhuanPan.setByRes(r)
                Type.ChengYu -> it.chengYu.setByRes(r)
                Type.HongBaoYu -> it.hongBaoYu.setByRes(r)
                Type.JiFuZi -> it.jifuzi.setByRes(r)
                Type.ZaoWanDaKa -> it.zaoWan.setByRes(r)
                Type.ChiFan -> it.chiFan.setByRes(r)
                else -> {}
            }
        }
    } else {
        MyLog.elog("err:${res.err},msg:${res.msg}")
    }
}
