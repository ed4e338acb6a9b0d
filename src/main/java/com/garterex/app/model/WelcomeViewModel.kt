/*
 * Drives welcome-screen startup and reports every result through a callback. loadConfig requires a
 * network connection and prefers the server configuration cached in the "app_config" preference.
 * It applies that cache at once and refreshes the stored copy in the background; without a cache
 * it depends on a server response. getSysBsFromService polls the service proxy for a value, and
 * preventSplashCallback schedules a delayed fallback callback.
 */
package com.garterex.app.model

import android.os.Build
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.ServerConfig
import com.garterex.tools.AppConfig
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import dai.android.util.AndroidUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeout

class WelcomeViewModel : ViewModel() {


    fun loadConfig(callback: (Boolean) -> Unit) {

        // With no connection the caller gets false at once, and neither the cache nor the server
        // is read.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false)
            return
        }

        val context = MyApplication.app
        val currentVersionName = AndroidUtils.getAppVersionName(context)
        val preference = MyApplication.getPreference("app_config")

        // On the cached path callback(true) fires before the refresh returns. A refreshed config
        // is only saved, not applied, so it takes effect when a later call reads it from the
        // preference.
        if (ServerConfig.isConfigExist(preference)) {
            // 从本地获取服务器上的配置，如果能获取到，设置到配置中
            val serverConfig = ServerConfig.loadFromPreference(preference)
            AppUtil.getServerConfig().copyFrom(serverConfig)

            // fake
            AppConfig.fake = serverConfig.ignoreVersion == currentVersionName

            MyLog.info("读取的本地数据, 读取最新配置")

            // 读成功，以异步方式，获取最新的配置然后存到本地
            AppUtil.appViewModel().loadServerConfig(0) {
                // A null or empty response leaves the saved copy unchanged.
                if (!it.isNullOrEmpty()) {
                    val newServerConfig = GUtils.parseServerConfig(it)
                    newServerConfig.saveConfig(preference)
                }
            }

            callback(true)
            return
        }

        MyLog.info("本地不存在,直接从服务器读...")

        // 同步方式，去读取最新的配置，业务层面如果读不到，不允许进方向
        AppUtil.appViewModel().loadServerConfig(6000) {
            if (!it.isNullOrEmpty()) {
                val newServerConfig = GUtils.parseServerConfig(it)
                // fake
                AppConfig.fake = newServerConfig.ignoreVersion == currentVersionName
                AppUtil.getServerConfig().copyFrom(newServerConfig)
                newServerConfig.saveConfig(preference)
                callback(true)
                return@loadServerConfig
            }
            callback(false)
        }
    }


    fun getSysBsFromService(callback: (Int) -> Unit) {

        viewModelScope.launch {
            var sysbs = -1
            // The loop polls every 30 ms until the proxy exists and querySysbs returns 0 or more.
            // If no such value arrives within 3000 ms, the timeout exception thrown from delay is
            // caught below, as is any other exception.
            withTimeout(3000L) {
                try {
                    while (this.isActive) {

                        if (MyApplication.app.serverProxy != null) {
                            sysbs = MyApplication.app.serverProxy!!.querySysbs()
                            if (sysbs >= 0) {
                                break
                            }
                        }
                        delay(30)
                    }
                    MyLog.info("**** sysbs:$sysbs")
                    callback(sysbs)
                } catch (e: Exception) {
                    MyLog.info("读取系统步数超时!")
                    Analyse.report("sys_read_bs_timeout")

                    // The failure report carries the OS release: M through R map to named events,
                    // and any other level reports sys_os_unknow.
                    when (Build.VERSION.SDK_INT) {
                        Build.VERSION_CODES.M -> {
                            Analyse.report("sys_os_6")
                        }

                        Build.VERSION_CODES.N,
                        Build.VERSION_CODES.N_MR1 -> {
                            Analyse.report("sys_os7")
                        }

                        Build.VERSION_CODES.O,
                        Build.VERSION_CODES.O_MR1 -> {
                            Analyse.report("sys_os8")
                        }

                        Build.VERSION_CODES.P -> {
                            Analyse.report("sys_os9")
                        }

                        Build.VERSION_CODES.Q -> {
                            Analyse.report("sys_os10")
                        }


                        Build.VERSION_CODES.R -> {
                            Analyse.report("sys_os11")
                        }

                        else -> {
                            Analyse.report("sys_os_unknow")
                        }
                    }

                    // On timeout or error the caller receives 0, so 0 can mean failure as well as
                    // a real reading.
                    sysbs = 0
                    callback(0)
                }
            }
        }
    }


    fun preventSplashCallback(callback: () -> Unit) {
        // 防止splash页面没有回调
        viewModelScope.launch {
            // The fallback fires after 10 s even if the splash already received its callback. It
            // is dropped only if viewModelScope is cancelled first.
            delay(10000)
            callback()
        }
    }
}
