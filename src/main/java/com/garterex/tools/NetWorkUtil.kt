/*
 * Reports whether the app's active network has Wi-Fi or cellular transport, and returns false when
 * there is no active network or no capabilities; mockDelay only suspends for the given
 * milliseconds.
 */
package com.garterex.tools

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import com.garterex.MyApplication
import kotlinx.coroutines.delay

/**
 * Describe : 网络相关工具类<br>
 */
object NetWorkUtil {
    @JvmStatic
    fun networkConnected(): Boolean {
        val cm =
            MyApplication.app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val nw = cm.activeNetwork
        if (nw == null) return false
        val actNw = cm.getNetworkCapabilities(nw) ?: return false
        // Any other transport, such as Ethernet alone, counts as not connected.
        return when {
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) -> true
            actNw.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) -> true
            else -> false
        }
    }

    suspend fun mockDelay(ms: Long = 100) {
        delay(ms)
    }

}
