/*
 * Loads ZaoWan info for the current user from AppCache first, then from butie/zaowan/info, and
 * caches a successful parse so that repeat calls skip the network.
 */
package com.garterex.models.butie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseZaoWanInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.ZaoWan
import kotlinx.coroutines.launch
import org.json.JSONObject

class ZaoWanViewModel : ViewModel() {
    fun getInfo(callback: (ok:Boolean,info:ZaoWan?) -> Unit) {
        val info = AppCache.copyZaoWanInfo()
        if (info != null) {
            callback(true, info)
            return
        }
        // When the cache is empty and there is no network, a toast is shown and the callback gets
        // false and null immediately.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络!")
            callback(false, null)
            return
        }
        viewModelScope.launch {
            val ret = Http.asyncHttpReq(this, "butie/zaowan/info?user_id=${AppUtil.user.user_id}")
            val p = JSONObject(ret).process(::parseZaoWanInfo)
            if (p.err == 0) {
                AppCache.zaoWanInfo = p.obj as ZaoWan
                callback(true, AppCache.copyZaoWanInfo())
            } else {
                // Any non-zero err is logged with its message and reported as a failure, and
                // AppCache is left unchanged.
                MyLog.elog("err:${p.err},msg:${p.msg}")
                callback(false, null)
            }
        }
    }
}
