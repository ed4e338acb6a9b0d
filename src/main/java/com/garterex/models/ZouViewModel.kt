/*
 * Loads the user's board info and hongbaoyu info, first from AppCache and over HTTP only when the
 * cache returns null, and runs once-per-second callbacks on the main thread. Both loaders answer
 * through a callback: at once on a cache hit, false at once when offline, otherwise from a
 * viewModelScope coroutine that requests the endpoint, parses the JSON and stores a successful
 * result back into AppCache. A second tick() call is ignored until stopTick() clears tickRunning,
 * while startPerSecondTick has no stop handle and ends only when viewModelScope is cancelled.
 */
package com.garterex.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.ParseResult
import com.garterex.ext.parseBoardInfo
import com.garterex.ext.parseHongBaoYu
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.BoardInfo
import com.garterex.vo.HbyInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject

class ZouViewModel: ViewModel() {
    /**
     * Written by tick, stopTick and onCleared but read inside the loop on Dispatchers.Default, so
     * the write has to be visible across threads.
     */
    @Volatile var tickRunning = false
    private var tickJob: Job? = null

    //加载个人信息
    fun getInfo(callback: (Boolean, BoardInfo?) -> Unit) {
        //检查缓存
        var info: BoardInfo? = AppCache.copyBoardInfo()
        // A cache hit calls back synchronously, before the network check and without launching a
        // coroutine.
        if (info != null) {
            callback(true, info)
            return
        }
        if(!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络.")
            callback(false, null)
            return
        }
        viewModelScope.launch {
            val apiName = "dashboard/info?user_id=${AppUtil.user.user_id}"
            val jsonStr = Http.asyncHttpReq(this, apiName)
            val jsonObj = JSONObject(jsonStr)
            val pr: ParseResult = jsonObj.process(JSONObject::parseBoardInfo)
            // Only err == 0 counts as success; the callback then gets the value read back from
            // AppCache, the same way as on the cache path.
            if(pr.err == 0) {
                val info: BoardInfo = pr.obj as BoardInfo
                AppCache.boardInfo = info
                callback(true, AppCache.copyBoardInfo())
            } else {
                MyLog.elog("err:${pr.err},msg:${pr.msg}")
                callback(false, null)
            }
        }
    }

    //加载gameInfo
    fun getLastHbyTime(callback: (Boolean, HbyInfo?) -> Unit) {
        var hbyInfo: HbyInfo? = AppCache.copyHbyInfo()
        if (hbyInfo != null) {
            callback(true, hbyInfo)
            return
        }
        // Unlike getInfo, being offline fails here without a toast.
        if(!NetWorkUtil.networkConnected()) {
            callback(false, null)
            return
        }
        viewModelScope.launch {
            val apiName = "game/hongbaoyu/info?user_id=${AppUtil.user.user_id}"
            val json = Http.asyncHttpReq(this, apiName)
            val jsonObj = JSONObject(json)
            val pr: ParseResult = jsonObj.process(JSONObject::parseHongBaoYu)
            if(pr.err == 0) {
                val hbyInfo: HbyInfo = pr.obj as HbyInfo
                AppCache.hbyInfo = hbyInfo
                callback(true, AppCache.copyHbyInfo())
            } else {
                MyLog.elog("err:${pr.err},msg:${pr.msg}")
                callback(false, null)
            }
        }
    }

    fun tick(tickUpdate: () -> Unit) {
        if(tickRunning) return //如果正在运行, 不用再启动tick
        tickRunning = true

        // tickJob holds the outer coroutine, and cancelling it also cancels the child loop it
        // started on Dispatchers.Default.
        tickJob = viewModelScope.launch {
            launch(Dispatchers.Default) {
                // stopTick cancels the loop, also while it waits in its delay.
                while(isActive && tickRunning) {
                    // The first update comes one second after start. Each later one comes a second
                    // after the previous update finished, so the period grows by the update's own
                    // run time.
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        tickUpdate()
                    }
                }
            }
        }
    }

    fun stopTick() {
        tickRunning = false
        tickJob?.cancel()
    }

    //每秒运行一次
    fun startPerSecondTick(action: () -> Unit) {
        // No job is kept here, so each call adds another loop, and every such loop stops only when
        // viewModelScope is cancelled.
        viewModelScope.launch {
            launch(Dispatchers.Default) {
                while(isActive) {
                    delay(1000)
                    withContext(Dispatchers.Main) {
                        action()
                    }
                }
            }
        }
    }

    override fun onCleared() {
        //停掉tick
        tickRunning = false
        super.onCleared()
    }

}
