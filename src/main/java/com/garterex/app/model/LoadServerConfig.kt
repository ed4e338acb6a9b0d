/*
 * Fetches the config JSON from the host in the app.host property, or a default host, returning the
 * raw response text.
 */
package com.garterex.app.model

import com.garterex.tools.Http
import kotlinx.coroutines.CoroutineScope

/**
 * 读取服务端配置文件
 */
suspend fun loadServerConfig(scope: CoroutineScope): String {
    return Http.asyncHttpReq(scope, System.getProperty("app.host", "https://config.example") + "/server_config.json", false)
}
