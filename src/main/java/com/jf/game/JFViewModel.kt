/*
 * Fetches and caches game info and drives a polling loop for the rolling animation. getInfo serves
 * a copy from AppCache when one exists; otherwise it fetches the info, parses it, caches it and
 * reports through the callback. roll calls action repeatedly until it returns true. The rolling
 * flag is shared between roll and onCleared so that either one can stop the loop.
 */
package com.jf.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseJFInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import dai.common.util.CommonUtils
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import org.json.JSONObject

class JFViewModel : ViewModel() {
    var rolling = false

    /**
     * On a cache hit and after a successful fetch, the callback receives AppCache.copyJFInfo()
     * rather than the parsed object. With no network or a non-zero err, it receives false and
     * null.
     */
    fun getInfo(callback: (Boolean, JFInfo?) -> Unit) {
        var info = AppCache.copyJFInfo()
        if (info != null) {
            callback(true, info)
            return
        }

        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打卡网络!")
            callback(false, null)
            return
        }

        viewModelScope.launch {
            val resp = Http.asyncHttpReq(this, "game/niudan/info?user_id=${AppUtil.user.user_id}")
            val r = JSONObject(resp).process(JSONObject::parseJFInfo)
            // Only err 0 counts as success; r.obj is then cast to JFInfo and stored in AppCache
            // before the callback runs.
            if (0 == r.err) {
                info = r.obj as JFInfo
                AppCache.jfInfo = info
                callback(true, AppCache.copyJFInfo())
                return@launch
            }

            MyLog.info("err:${r.err},msg:${r.msg}")
            callback(false, null)
        }
    }

    fun randomKaType() = CommonUtils.randomInt(Fu, Cai)

    /**
     * A call made while a roll is already running is ignored, so neither its action nor its
     * callback ever runs.
     */
    fun roll(action: () -> Boolean, callback: () -> Unit) {
        if (rolling) {
            MyLog.info("already rolling, maybe error!")
            return
        }
        rolling = true

        viewModelScope.launch {
            while (true) {
                // cancelled or stopped: leave without calling back
                if (!isActive || !rolling) return@launch
                // The wait comes before each action call, so the first check happens 100 ms after
                // roll starts and action is polled roughly ten times a second.
                delay(100)
                if (action()) {
                    break
                }
            }

            // The flag is cleared before the callback, so the callback itself may start a new
            // roll.
            rolling = false
            callback()
        }
    }

    override fun onCleared() {
        // Clearing the flag lets a running loop exit at its next check without invoking its
        // callback.
        rolling = false
        super.onCleared()
    }

    companion object {
        const val Fu = 1
        const val Lu = 2
        const val Shou = 3
        const val Xi = 4
        const val Cai = 5
        const val Coin = 6

        const val BigCoin = 6 * 10 + 8
        const val MidCoin = 5 * 10 + 8
        const val SmallCoin = 4 * 10 + 8
    }
}
