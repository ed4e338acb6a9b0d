/*
 * Asks the server to change the user's bs_target. Local state is updated only after the server
 * returns error code 0. It then shows a toast, sends the new target with the current bs through
 * the server proxy, and runs the completion check.
 */
package com.garterex.app.model

import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.ext.Json
import com.garterex.ext.parseChangeTarget
import com.garterex.ext.process
import com.garterex.msg.Msg
import com.garterex.msg.MsgKey
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import org.json.JSONObject

internal suspend fun chgTarget(scope: CoroutineScope, target: Int) {

    val json = with(Http) { scope.asyncHttpReq("user/update/target?user_id=${AppUtil.user.user_id}&target=${target}") }

    val r= JSONObject(json).process(::parseChangeTarget)
    if(r.err == 0) {
        AppUtil.toast("修改成功!")
        // The local target changes only after the server accepts it, so a failed request leaves
        // the old value in place.
        AppUtil.user.bs_target = target
        MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_ChangeBsTarget, Json {
            to(MsgKey.BsTarget, target)
            to(MsgKey.CurBs, AppUtil.user.bs)
        }.toString())
        // This runs after bs_target is assigned, so the completion check sees the new target.
        AppUtil.checkBsCompletion()
        
    } else {
        MyLog.elog("err:${r.err},msg:${r.msg}")
    }
}
