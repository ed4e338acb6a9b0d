/*
 * Fetches the current user's transaction info and exchanges the user's coin into money, reporting
 * results through callbacks. getInfo answers from AppCache when it holds an entry; otherwise it
 * checks connectivity, requests over HTTP, parses the JSON, stores the result in AppCache and
 * returns the cached copy. chgMoney always goes to the server. Work runs in viewModelScope, so it
 * is cancelled with the ViewModel and callbacks may then never fire.
 */
package com.garterex.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.parseCoinAndMoney
import com.garterex.ext.parseTxRecord
import com.garterex.ext.process
import com.garterex.tools.GUtils
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.CoinAndMoney
import com.garterex.vo.TxInfo
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import org.json.JSONObject

class TxViewModel : ViewModel() {

    fun getInfo(callback: (Boolean, TxInfo?) -> Unit) {
        // A cache hit calls back synchronously, before any network check or request.
        AppCache.copyTxInfo()?.let {
            callback(true, it)
            return
        }

        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false, null)
            return
        }

        viewModelScope.launch {
            // The request runs on Dispatchers.IO and is awaited, so parsing and the callback
            // resume on the launching coroutine.
            val str = async(Dispatchers.IO) {
                Http.asyncHttpReq(this, "tx/info?user_id=${AppUtil.user.user_id}")
            }.await()
            val res = JSONObject(str).parseTxRecord()
            if (res.err == 0) {
                AppCache.txInfo = res.obj as TxInfo
                callback(true, AppCache.copyTxInfo())
            } else {
                MyLog.elog("err:${res.err},msg:${res.msg}")
                callback(false, null)
            }
        }
    }

    fun chgMoney(callback: (Boolean) -> Unit) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            callback(false)
            return
        }

        viewModelScope.launch {
            // The request is bounded by a 10000 timeout. An empty reply or a nonzero err counts as
            // failure and leaves AppUtil.user unchanged.
            GUtils.httpWithTimeOut(this, 10000,
                doHttpReq = { Http.asyncHttpReq(this, "tx/duihuan?user_id=${AppUtil.user.user_id}&coin=${AppUtil.user.coin}") },
                callback = { json ->

                    if (json.isEmpty()) {
                        callback(false)
                    } else {
                        val ckRes = JSONObject(json).process { it.parseCoinAndMoney() }
                        if (ckRes.err == 0) {
                            (ckRes.obj as CoinAndMoney).let {
                                AppUtil.user.coin = it.coin
                                AppUtil.user.money = it.money
                            }
                            callback(true)
                        } else {
                            MyLog.info("err:${ckRes.err},msg:${ckRes.msg}")
                            callback(false)
                        }
                    }
                })
        }
    }
}
