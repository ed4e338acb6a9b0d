/*
 * Loads the current user's task info with the same cache-first flow as the transaction info: an
 * AppCache hit returns at once, otherwise connectivity is checked, then a request, parsing by
 * parseTaskInfo, and storage in AppCache. On success the callback gets the cached copy.
 */
package com.garterex.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseTaskInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.TaskInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

class ZhuanViewModel : ViewModel() {

    fun getInfo(callback: (Boolean, TaskInfo?) -> Unit) {
        AppCache.copyTaskInfo()?.let {
            callback(true, it)
            return
        }

        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false, null)
            return
        }

        viewModelScope.launch {
            // The request is called directly from the viewModelScope coroutine, not wrapped in
            // async on Dispatchers.IO.
            Http.asyncHttpReq(
                this,
                "task/info?user_id=${AppUtil.user.user_id}"
            ).let {
                JSONObject(it).process { json -> json.parseTaskInfo() }
            }.let {
                if (it.err == 0) {
                    AppCache.taskInfo = it.obj as TaskInfo
                    callback(true, AppCache.copyTaskInfo())
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                    callback(false, null)
                }
            }
        }
    }
}
