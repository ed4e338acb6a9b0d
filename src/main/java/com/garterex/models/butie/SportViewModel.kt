/*
 * Loads MeiRiYunDongInfo for the current user with a cache-first flow: AppCache is checked, then
 * connectivity, then butie/sport/info is requested and its parsed result is cached.
 */
package com.garterex.models.butie

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseSportInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.MeiRiYunDongInfo
import kotlinx.coroutines.launch
import org.json.JSONObject

class SportViewModel : ViewModel() {
    fun getInfo(callback: (ok:Boolean,info:MeiRiYunDongInfo?) -> Unit) {
        val info = AppCache.copyMeiRiYunDongInfo()
        // A cache hit calls back synchronously, before getInfo returns, and skips the network
        // check.
        if (info != null) {
            callback(true,info)
            return
        }
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络!")
            callback(false,null)
            return
        }
        // Only this path is asynchronous. The callback runs inside the viewModelScope coroutine,
        // which is cancelled when the ViewModel is cleared.
        viewModelScope.launch {
            val ret = Http.asyncHttpReq(this,"butie/sport/info?user_id=${AppUtil.user.user_id}")
            val p = JSONObject(ret).process(::parseSportInfo)
            if (p.err == 0) {
                AppCache.meiRiYunDongInfo = p.obj as MeiRiYunDongInfo
                callback(true,AppCache.copyMeiRiYunDongInfo())
            } else {
                MyLog.elog("err:${p.err},msg:${p.msg}")
                callback(false,null)
            }
        }
    }
}
