/*
 * Returns ZhuanPanInfo to a callback, serving a copy cached in AppCache when one exists and
 * otherwise fetching it over HTTP inside viewModelScope, storing the parsed result in AppCache and
 * then returning a copy. delayRun runs an action after a delay in the same scope, so pending
 * actions are dropped once the view model is cleared.
 */
package com.braverex.pubutils.zhuanpan

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.MyApplication
import com.garterex.app.model.AppCache
import com.garterex.ext.parseZhuanPanInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import org.json.JSONObject

class ZpViewModel : ViewModel() {
    fun getInfo(callback: (Boolean, ZhuanPanInfo?) -> Unit) {
        val info = AppCache.copyZpInfo()
        if (info != null) {
            callback(true, info)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            MyApplication.toast("请打开网络!")
            callback(false, null)
            return
        }

        viewModelScope.launch {
            val rtn = Http.asyncHttpReq(this, "game/zhuanpan/info?user_id=${MyApplication.user.user_id}")
            val res = JSONObject(rtn).process(::parseZhuanPanInfo)
            // A nonzero err leaves AppCache unchanged, so the next getInfo call requests the
            // server again.
            if (res.err == 0) {
                AppCache.zpInfo = res.obj as ZhuanPanInfo
                callback(true, AppCache.copyZpInfo())
            } else {
                MyLog.elog("err:${res.err},msg:${res.msg}")
                callback(false, null)
            }
        }
    }
    fun delayRun(delayMs: Long, action: () -> Unit) {
        viewModelScope.launch {
            delay(delayMs)
            action()
        }
    }
}
