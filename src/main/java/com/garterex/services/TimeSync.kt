/*
 * Keeps an estimate of the server clock and drives periodic service checks from it. startTimer
 * runs a once-per-second loop that calls syncTime on the main thread until serverTimeMs is known.
 * After that it adds 1000 ms per tick and picks the checks to run from the resulting second count.
 * getServerTime fetches the time on an IO thread and hands the reply to syncTime's callback on the
 * main thread, which sets serverTimeMs and clears bSyncing.
 */
package com.garterex.services

import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONException
import org.json.JSONObject
import kotlin.coroutines.EmptyCoroutineContext

class TimeSync(val service: BuShuService) {
    /**
     * Stays -1 while unknown, and after a failed reply, so each tick retries the sync.
     */
    var serverTimeMs: Long = -1
    /**
     * Guards against stacking requests while retries fire every second; only the callback clears
     * it.
     */
    var bSyncing = false
    /**
     * Cancelling this job stops the ticking loop, which runs as its child.
     */
    var timer: Job? = null

    // Ticks once per second: syncs the server time until known, then advances it locally and runs periodic checks
    fun startTimer() {
        timer = CoroutineScope(EmptyCoroutineContext).launch {
            launch(Dispatchers.Default) {
                while (isActive) {
                    if (serverTimeMs < 0) {
                        withContext(Dispatchers.Main) {
                            syncTime()
                        }
                    } else {
                        serverTimeMs += 1000
                        // Checks follow server seconds, not ticks since start: 1234000 ms becomes
                        // 1235000, so seconds is 1235 and 1235 % 5 triggers checkRemoteInfo, while
                        // 1235 % 60 leaves 35, so no notify check.
                        val seconds = serverTimeMs / 1000
                        withContext(Dispatchers.Main) {
                            service.checkBsQueue()
                        }
                        if (seconds % 5 == 0L) {
                            service.checkRemoteInfo()
                        }
                        if (seconds % 60 == 0L && !service.isAppInFg()) {
                            service.checkNotifyTask()
                        }
                        if (service.userId > 0 && seconds % SyncBsRate == 0L) {
                            MyLog.elog("上报一次步数. seconds:$seconds")
                            service.syncSysBuShu()
                        }
                    }
                    delay(1000)
                }
            }
        }
    }

    internal fun syncTime() {
        if (serverTimeMs > 0)
            return
        if (bSyncing)
            return

        bSyncing = true
        getServerTime{
            str:String ->
            MyLog.elog("getServerTime结果为:$str" )

            // The no-network result is parsed here too, and a reply that is not JSON fails as err
            // 1000. A nonzero err keeps the value at -1, so the next tick retries.
            val resJson: JSONObject = try { JSONObject(str) } catch (e: JSONException) { JSONObject().put("err", 1000) }
            val ret = resJson.getInt("err")
            if (ret == 0 ){
                serverTimeMs = resJson.getLong("serverTime")
            } else {
                MyLog.elog("获取服务器时间失败!")
                serverTimeMs = -1
            }
            bSyncing = false
        }
        return
    }
    private fun getServerTime(callback: (String) -> Unit) {
        if (!NetWorkUtil.networkConnected()) {
            // Without network the callback runs at once, on the caller's thread.
            callback(Http.noNetWorkError())
            return
        }

        // The reply is posted to Main, the same thread that calls syncTime.
        val scope = CoroutineScope(EmptyCoroutineContext)
        scope.launch {
            val deferred = async (Dispatchers.IO) {
                Http.reqServerTime()
            }
            val result = deferred.await()
            withContext(Dispatchers.Main) {
                callback(result)
            }
        }
    }
}

/**
 * Step-upload interval in server seconds, tested as a modulus in the timer.
 */
const val SyncBsRate = 300
