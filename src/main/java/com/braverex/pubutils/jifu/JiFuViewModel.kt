/*
 * Fetches an info record and performs rolls through two simulated requests, each returning a JSON
 * envelope with an integer "err" and a "data" field that holds JSON as a string. The request runs
 * on Dispatchers.IO, while parsing and the callbacks run back in viewModelScope on the main
 * thread. getInfo stores the decoded JFInfo in jfInfo, and roll then changes that same object in
 * place. So getInfo must succeed before roll is called.
 */
package com.braverex.pubutils.jifu

import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.github.salomonbrys.kotson.fromJson
import com.github.salomonbrys.kotson.jsonObject
import com.google.gson.JsonElement
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

class JiFuViewModel : ViewModel() {

	companion object {
		const val Fu = 1
		const val Lu = 2
		const val Shou = 3
		const val Xi = 4
		const val Cai = 5
		const val Coin = 6
	}

	val jfInfo = MutableLiveData<JFInfo>()

	fun getInfo(callback: (Boolean) -> Unit = {}) {
		viewModelScope.launch {
			// 开子协程，执行网络请求
			val async = async(Dispatchers.IO) {
				httpGetInfo()
			}
			// 等待请求结果
			val s = async.await()
			MyLog.elog("服务端返回:$s")
			val jsonObj = GUtils.gson.fromJson<JsonElement>(s).asJsonObject
			val err = jsonObj["err"].asInt
			if (err == 0) {
				// 成功
				val data = jsonObj["data"].asString
				val info = GUtils.gson.fromJson<JFInfo>(data)
				jfInfo.value = info
				callback(true)
			} else {
				MyLog.elog("err:$err,msg:${jsonObj["msg"].asString}")
				callback(false)
			}
		}
	}

	fun roll(isFree: Boolean, callback:(Boolean, JFResult?)->Unit) {
		viewModelScope.launch {
			// 开子协程，执行网络请求
			val async = async(Dispatchers.IO) {
				httpRoll()
			}
			// 等待请求结果
			val s = async.await()
			MyLog.elog("服务端返回:$s")
			val jsonObj = GUtils.gson.fromJson<JsonElement>(s).asJsonObject
			val err = jsonObj["err"].asInt
			if (err == 0) {
				// 成功
				val data = jsonObj["data"].asString
				val result = GUtils.gson.fromJson<JFResult>(data)
				// This throws if getInfo has not yet filled jfInfo; because the change is made in
				// place, observers of jfInfo are not notified.
				val info = jfInfo.value!!
				if (!isFree) {
					// Only a paid roll spends a count, so a restCount of 2 becomes 1, while a free
					// roll leaves it at 2.
					info.restCount -= 1
				}
				info.increase(result)
				callback(true, result)
			} else {
				MyLog.elog("err:$err,msg:${jsonObj["msg"].asString}")
				callback(false, null)
			}
		}
	}

	/**
	 * Returns a fixed success envelope after the delay, so every roll yields JFResult(Fu, 1).
	 */
	private suspend fun httpRoll(): String {
		NetWorkUtil.mockDelay()
		val result = JFResult(Fu, 1)
		return jsonObject(
			"err" to 0,
			"data" to GUtils.gson.toJson(result)).toString()
	}

	private suspend fun httpGetInfo(): String {
		NetWorkUtil.mockDelay()
		val info = JFInfo(0, 0, 0, 0, 0, 2)
		return jsonObject(
			"err" to 0,
			"data" to GUtils.gson.toJson(info)).toString()
	}

}
