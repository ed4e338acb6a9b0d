/*
 * Requests the server config JSON from the host in the app.host system property, or the default
 * host when unset, then passes the raw string to callback.
 */
package com.garterex.app.model

import com.garterex.tools.Http
import com.garterex.tools.MyLog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

//查询服务器配置,http 异步,返回结果时,回调到main协程
suspend fun loadServerConfigFetch(scope: CoroutineScope, callback: (String) -> Unit) {
    //查询服务端配置:
    val jsonStr = with(Http) { scope.asyncHttpReq(System.getProperty("app.host", "https://config.example") + "/ttjz_huawei.json", false) }
    MyLog.info("读取服务端配置成功....")

    // Callback runs on Dispatchers.Main, not the dispatcher that made the request.
    withContext(Dispatchers.Main) {
        callback(jsonStr)
    }
}
