/*
 * Gets the current user's BsInfo and hands it to a callback, and also runs a repeating one-second
 * ticker. A copy held in AppCache is returned at once. Otherwise, if a network is connected, the
 * info is fetched over Http and stored in both the user object and AppCache, so later calls take
 * the cached path.
 */
package com.garterex.models.butie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseBsInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.BsInfo

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.json.JSONObject

class BsViewModel : ViewModel() {

    fun getInfo(callback: (Boolean, BsInfo?) -> Unit) {
        val info = AppCache.copyBsInfo()
        if (info != null) {
            // The cached copy gets the user's current bs, so a value changed on the user after
            // caching still reaches the caller.
            info.bs = AppUtil.getUser().bs
            callback(true, info)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络.")
            // info is always null here, so the callback receives false and null.
            callback(false, info)
            return
        }
        // Runs in viewModelScope, so the callback comes back on the main thread, and it never
        // fires if the ViewModel is cleared before the reply.
        viewModelScope.launch {
            val user = AppUtil.getUser()
            val url = "butie/bushu/info?user_id=" + user.user_id + "&sys_bushu=" + user.bs_sys + "&time=" + AppUtil.getSysTime()
            val res = Http.asyncHttpReq(this, url)
            val result = JSONObject(res).process { obj -> parseBsInfo(obj) }
            if (result.err == 0) {
                val newInfo = result.obj as BsInfo
                user.bs = newInfo.bs
                AppCache.bsInfo = newInfo
                callback(true, AppCache.copyBsInfo())
            } else {
                MyLog.elog("err:" + result.err + ",msg:" + result.msg)
                callback(false, null)
            }
        }
    }

    // Runs the action on the main thread once per second while the scope is active.
    fun perSecondTick(action: () -> Unit) {
        viewModelScope.launch {
            launch(Dispatchers.Default) {
                while (isActive) {
                    // Each wait happens before its action, so the first tick comes after one
                    // second, and the action's own run time adds to each interval.
                    delay(1000)
                    withContext(Dispatchers.Main) { action() }
                }
            }
        }
    }
}
