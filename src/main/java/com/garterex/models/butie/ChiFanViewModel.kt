/*
 * Gets the current user's ChiFanInfo and passes it to a callback. A copy held in AppCache is
 * returned at once. Otherwise, if a network is connected, the info is fetched by user_id, stored
 * in AppCache, and returned. If there is no network, a toast is shown. On a server error, the
 * error is logged. In both of those cases the callback receives false and null.
 */
package com.garterex.models.butie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseChiFanInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.ChiFanInfo

import kotlinx.coroutines.launch

import org.json.JSONObject

class ChiFanViewModel : ViewModel() {

    fun getInfo(callback: (Boolean, ChiFanInfo?) -> Unit) {
        val info = AppCache.copyChiFanInfo()
        if (info != null) {
            callback(true, info)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false, null)
            return
        }
        // In viewModelScope the callback runs on the main thread, and it is dropped if the
        // ViewModel is cleared before the reply.
        viewModelScope.launch {
            val url = "butie/chifan/info?user_id=" + AppUtil.getUser().user_id
            val res = Http.asyncHttpReq(this, url)
            val result = JSONObject(res).process { obj -> parseChiFanInfo(obj) }
            if (result.err == 0) {
                val info = result.obj as ChiFanInfo
                AppCache.chiFanInfo = info
                // The callback gets what copyChiFanInfo returns, not the fetched instance, which
                // matches what the cached path hands out.
                callback(true, AppCache.copyChiFanInfo())
            } else {
                MyLog.elog("err:" + result.err + ",msg:" + result.msg)
                callback(false, null)
            }
        }
    }
}
