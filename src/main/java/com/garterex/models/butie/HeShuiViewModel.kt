/*
 * Loads HeShuiInfo for the current user from the value held in AppCache, or else from the
 * butie/heshui/info request, whose parsed result is written back to AppCache; delayExecute
 * schedules a deferred action in the same viewModelScope.
 */
package com.garterex.models.butie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseHeShuiInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.HeShuiInfo
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class HeShuiViewModel : ViewModel() {
    fun getInfo(callback: (ok:Boolean,info:HeShuiInfo?) -> Unit) {
        val info = AppCache.copyHeShuiInfo()
        if (info != null) {
            callback(true, info)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络!")
            callback(false, null)
            return
        }
        viewModelScope.launch {
            val ret = Http.asyncHttpReq(this, "butie/heshui/info?user_id=${AppUtil.user.user_id}")
            val p = JSONObject(ret).process(::parseHeShuiInfo)
            // An err of 0 marks success. The result is cached before the callback runs, and the
            // callback receives the AppCache.copyHeShuiInfo result rather than p.obj.
            if (p.err == 0) {
                AppCache.heShuiInfo = p.obj as HeShuiInfo
                callback(true, AppCache.copyHeShuiInfo())
            } else {
                MyLog.elog("err:${p.err},msg:${p.msg}")
                callback(false, null)
            }
        }
    }

    /**
     * The coroutine belongs to viewModelScope, so a pending action is dropped if the ViewModel is
     * cleared before ms elapses.
     */
    fun delayExecute(ms:Long, action: () -> Unit) {
        viewModelScope.launch {
            delay(ms)
            action()
        }
    }
}
