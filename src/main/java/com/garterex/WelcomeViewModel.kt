/*
 * Prepares the server configuration before startup continues. With a saved config it applies that
 * at once and refreshes the stored copy in the background. Without one it waits for the server and
 * reports failure if no config arrives. Either way adToggle is true only when the app version
 * differs from the config's ignoreVersion.
 */
package com.garterex

import androidx.lifecycle.ViewModel
import com.garterex.tools.AppConfig
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import dai.android.util.AndroidUtils

class WelcomeViewModel : ViewModel() {
    fun loadConfig(callback: (Boolean) -> Unit) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false)
            return
        }

        val version = AndroidUtils.getAppVersionName(MyApplication.app)
        val pre = MyApplication.getPreference("app_config")
        if (ServerConfig.isConfigExist(pre)) {
            val config = ServerConfig.loadFromPreference(pre)
            AppUtil.serverConfig.copyFrom(config)
            AppConfig.adToggle = !config.ignoreVersion.equals(version)
            MyLog.info("读取的本地数据, 读取最新配置")
            // The refreshed config is only written to preferences, not copied into serverConfig,
            // so it takes effect on a later launch.
            AppUtil.appViewModel().loadServerConfig(0L, { json ->
                if (json != null) {
                    val newConfig = GUtils.parseServerConfig(json)
                    newConfig.saveConfig(pre)
                }
            })
            callback(true)
        } else {
            MyLog.info("本地不存在,直接从服务器读...")
            AppUtil.appViewModel().loadServerConfig(6000, { json ->
                if (json == null) {
                    // A null json means no config was received, and with nothing stored locally
                    // startup cannot proceed.
                    callback(false)
                } else {
                    val config = GUtils.parseServerConfig(json)
                    AppConfig.adToggle = !config.ignoreVersion.equals(version)
                    AppUtil.serverConfig.copyFrom(config)
                    config.saveConfig(pre)
                    callback(true)
                }
            })
        }
    }
}
