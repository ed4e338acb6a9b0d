/*
 * Supplies the wheel info from AppCache when it is present, otherwise fetches it over HTTP in
 * viewModelScope, caches it and reports it through callback. The callback runs at once for a cache
 * hit or a missing network, and later from the coroutine after a request.
 */
package com.zp.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseZhuanPanInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import kotlinx.coroutines.launch
import org.json.JSONObject

class ZpViewModel : ViewModel() {
    fun getInfo(callback:(Boolean,ZhuanPanInfo?) ->Unit){
        AppCache.copyZpInfo().apply {
            if(this!=null){
                callback(true,this)
                return
            }
        }

        if(!NetWorkUtil.networkConnected()){
            AppUtil.toast("请打开网络!")
            callback(false,null)
            return
        }

        viewModelScope.launch {
            val url =  "game/zhuanpan/info?user_id=${AppUtil.user.user_id}"
            val httpResult = with(Http) { asyncHttpReq(url) }
            val ret = JSONObject(httpResult).process(::parseZhuanPanInfo)
            if (ret.err == 0) {
                // The cast throws if the parser yields another type, and it lets obj be stored as
                // ZhuanPanInfo on the next line.
                ret.obj as ZhuanPanInfo
                AppCache.zpInfo = ret.obj
                callback(true,AppCache.copyZpInfo())
            }else{
                MyLog.elog("err:${ret.err},msg:${ret.msg}")
                callback(false,null)
            }
        }
    }
}
