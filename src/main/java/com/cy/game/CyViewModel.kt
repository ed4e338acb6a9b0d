/*
 * Loads two bundled JSON assets into AppCache once, then gives callers the cached game info or
 * fetches it over HTTP for the current user. It also runs one-second and one-shot timers on
 * viewModelScope. getInfo must have finished loading before loadLevel is called, since loadLevel
 * asserts the cached level array is non-null. startTick and stopTick share the tick flag and
 * tickJob.
 */
package com.cy.game

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseCyInfo
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import java.io.BufferedReader
import java.io.InputStreamReader
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONArray
import org.json.JSONObject

class CyViewModel : ViewModel() {
    /**
     * Both blocks a second tick loop from starting and is checked by the running loop on every
     * pass.
     */
    var tick = false
    private var tickJob: Job? = null

    /**
     * readLine drops line terminators, so the asset's lines are joined with nothing between them
     * before parsing.
     */
    private fun asyncLoadLevel(): String {
        val stream = AppUtil.app.assets.open("levellll.json")
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        val sb = StringBuilder()
        var line = reader.readLine()
        while (line != null) {
            sb.append(line)
            line = reader.readLine()
        }
        reader.close()
        return sb.toString()
    }

    private fun asyncLoadExplain(): String {
        val stream = AppUtil.app.assets.open("ChengYu.json")
        val reader = BufferedReader(InputStreamReader(stream, StandardCharsets.UTF_8))
        val sb = StringBuilder()
        var line = reader.readLine()
        while (line != null) {
            sb.append(line)
            line = reader.readLine()
        }
        reader.close()
        return sb.toString()
    }

    fun getInfo(
        callback: (Boolean, CyInfo?) -> Unit
    ) {
        viewModelScope.launch {
            // Each asset is parsed only while its AppCache slot is null, so later calls skip the
            // file reads.
            if (AppCache.allLevelJsonArr == null) {
                val json = async(Dispatchers.Default) { asyncLoadLevel() }.await()

                AppCache.allLevelJsonArr = JSONArray(json)
                MyLog.info("total level:${AppCache.allLevelJsonArr!!.length()}")
            }
            if (AppCache.allExplainJsonObj == null) {
                val json = async(Dispatchers.Default) { asyncLoadExplain() }.await()

                AppCache.allExplainJsonObj = JSONObject(json)
            }
            // Cached info is returned before the network check, so once it has been fetched,
            // getInfo succeeds offline.
            val cached = AppCache.copyCyInfo()
            if (cached != null) {
                callback(true, cached)
                return@launch
            }
            if (!NetWorkUtil.networkConnected()) {
                AppUtil.toast("请打开网络!")
                callback(false, null)
                return@launch
            }

            val url = "game/chengyu/info?user_id=${AppUtil.user.user_id}"
            val resp = Http.asyncHttpReq(this, url)
            val r = JSONObject(resp).process({ parseCyInfo(it) })

            // Only err 0 counts as success, and the callback gets copyCyInfo's result rather than
            // r.obj itself.
            if (r.err == 0) {
                AppCache.cyInfo = r.obj as CyInfo
                callback(true, AppCache.copyCyInfo())
            } else {
                MyLog.elog("err:${r.err},msg:${r.msg}")
                callback(false, null)
            }
        }
    }

    /**
     * No Job is kept, so this loop cannot be stopped by stopTick and ends only when viewModelScope
     * is cancelled.
     */
    fun startPerSecondTick(action: () -> Unit) {
        viewModelScope.launch {
            launch(Dispatchers.Default) {
                while (true) {
                    if (!isActive) return@launch
                    delay(1000L)
                    withContext(Dispatchers.Main) {
                        action()
                    }
                }
            }
        }
    }

    /**
     * dt is in seconds and is truncated to whole milliseconds, e.g. 1.5 gives 1500 ms.
     */
    fun delayRun(dt: Float, action: () -> Unit) {
        viewModelScope.launch {
            delay((dt * 1000).toLong())
            action()
        }
    }

    fun loadLevel(level: Int, action: (JSONArray) -> Unit) {
        // Levels are 1-based, so level 1 reads index 0.
        val levelArr = AppCache.allLevelJsonArr!!.getJSONArray(level - 1)

        action(levelArr)
    }

    fun startTick(action: () -> Unit) {
        // A repeated call while the loop runs is ignored, so the action never fires twice per
        // second.
        if (tick) return
        tick = true
        tickJob = viewModelScope.launch {
            // stopTick cancels the loop, also while it waits in its delay.
            while (isActive && tick) {
                // The first action runs one second after start, not immediately.
                delay(1000L)
                action()
            }
        }
    }

    fun stopTick() {
        // Clearing the flag lets a later startTick launch a fresh loop.
        tick = false
        tickJob?.cancel()
    }
}
