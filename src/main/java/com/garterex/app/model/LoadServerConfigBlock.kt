/*
 * Runs loadServerConfig in scope under GUtils.httpWithTimeOut with timeOut, handing its string
 * result to callback.
 */
package com.garterex.app.model

import com.garterex.tools.GUtils
import kotlinx.coroutines.CoroutineScope

// 带超时读取服务端配置
suspend fun loadServerConfigBlock(scope: CoroutineScope, timeOut: Long, callback: (String) -> Unit) {
    val block = suspend { loadServerConfig(scope) }
    GUtils.httpWithTimeOut(scope, timeOut, block) {
        callback(it)
    }
}
