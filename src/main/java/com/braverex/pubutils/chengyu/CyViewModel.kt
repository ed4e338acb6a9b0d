/*
 * Loads the current user's game info. It answers from the app cache when a copy exists. Otherwise
 * it fetches the info over HTTP, stores the parsed result in the cache and returns a copy of it.
 */
package com.braverex.pubutils.chengyu

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.MyApplication
import com.garterex.app.model.AppCache
import com.garterex.ext.parseCyInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import kotlinx.coroutines.launch
import org.json.JSONObject

class CyViewModel : ViewModel() {
    fun getInfo(callback: (Boolean, CyInfo?) -> Unit) {
        // A cache hit answers at once and skips the network check.
        AppCache.copyCyInfo()?.let {
            callback(true, it)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            MyApplication.toast("请打开网络!")
            callback(false,null)
            return
        }
        // The request runs in viewModelScope, so it is cancelled when this model is cleared.
        viewModelScope.launch {
            val url = "game/chengyu/info?user_id=${MyApplication.user.user_id}"
            val data = Http.asyncHttpReq(this, url)
            val mData = process(JSONObject(data), JSONObject::parseCyInfo)
            // An err of 0 means success; any other code is logged with its message and reported as
            // a failure.
            if (mData.err == 0) {
                AppCache.cyInfo = mData.obj as CyInfo
                callback(true, AppCache.copyCyInfo())
            } else {
                MyLog.elog("err:${mData.err},msg:${mData.msg}")
                callback(false,null)
            }
        }
    }
}
