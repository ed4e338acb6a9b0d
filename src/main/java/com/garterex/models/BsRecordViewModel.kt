/*
 * Loads the step history and pads it into a continuous day-by-day list. getInfo answers from
 * AppCache when it holds records. Otherwise it fetches user/bushu/doc, parses the array, stores
 * the list in AppCache and answers from there. fill runs fillList on Dispatchers.Default, so the
 * padded list is ready only inside its callback.
 */
package com.garterex.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope

import com.garterex.AppUtil
import com.garterex.app.model.AppCache
import com.garterex.ext.ParseResult
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils

import dai.android.util.AndroidUtils

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.launch

import org.json.JSONObject

//记录列表view model
class BsRecordViewModel : ViewModel() {
    /**
     * Entries whose bushuday is "null" are skipped, and the rest get their day converted to an Int
     * by MyTimeUtils. Any failure, including a missing err, returns code 1000 with a message, so
     * getInfo only checks err.
     */
    private fun parse(jsonStr: String): ParseResult {
        try {
            val json = JSONObject(jsonStr)
            val err = json.getInt("err")
            if (err == 0) {
                val lst = ArrayList<BsRecord>()
                val arr = json.getJSONArray("data")
                val sz = arr.length()
                for (j in 0 until sz) {
                    val all = arr.getJSONObject(j)

                    val bushuTime = all.getString("bushuday")
                    if (bushuTime == "null") continue

                    val bushu = all.getInt("bushu")
                    val target = all.getInt("bsTarget")
                    val daiTimeInt = MyTimeUtils.simpleDayTimeStringToInt(bushuTime)
                    lst.add(BsRecord(daiTimeInt, target, bushu))
                }
                return ParseResult(err, lst)
            } else {
                val msg = json.getString("msg")
                return ParseResult(err, msg)
            }
        } catch (e: Exception) {
            return ParseResult(1000, "解析错误")
        }
    }

    fun getInfo(callback: (Boolean, ArrayList<BsRecord>?) -> Unit) {
        val data = AppCache.copyBsRecords()
        if (data != null) {
            callback(true, data)
            return
        } else {
            // With no cached records and no network, it shows a toast and reports false and null
            // at once.
            if (!AndroidUtils.networkConnected(AppUtil.app)) {
                AppUtil.toast("请打卡网络!")
                callback(false, null)
                return
            }
            // Runs in viewModelScope, so the callback is dropped if the view model is cleared
            // first. On success, the list is stored in AppCache before the callback, so later
            // calls are answered from the cache.
            viewModelScope.launch {
                val url = "user/bushu/doc?user_id=" + AppUtil.user.user_id
                val data = with(Http) { asyncHttpReq(url) }
                val res = parse(data)
                if (res.err == 0) {
                    val dstArr = res.obj as ArrayList<BsRecord>
                    AppCache.bsRecords = dstArr
                    callback(true, AppCache.copyBsRecords())
                } else {
                    val err = res.err
                    val msg = res.obj as String
                    MyLog.info("err:" + err.toString() + ",msg:" + msg)
                    callback(false, null)
                }
            }
        }
    }

    fun fill(lst: ArrayList<BsRecord>, dstLst: ArrayList<BsRecord>, callback: () -> Unit) {
        viewModelScope.launch {
            async(Dispatchers.Default) {
                fillList(lst, dstLst)
            }.await()
            callback()
        }
    }

    //使其连接,填充到每一天都有数据.
    internal fun fillList(lst: ArrayList<BsRecord>, dstLst: ArrayList<BsRecord>): ArrayList<BsRecord> {
        // Sorting comes first because the walk assumes ascending days, and lst must not be empty
        // since lst[0] is read. Each day from first to last either takes its record or gets a
        // filler with bs 0 and the latest target. Records on a day with target 5 and the day after
        // next with target 8 give three entries: the first record, a filler with target 5, and the
        // second record.
        lst.sort()
        dstLst.clear()

        var day = lst[0].daiTimeInt
        var target = lst[0].target
        val lastDay = lst[lst.size - 1].daiTimeInt
        var i = 0
        while (day <= lastDay) {
            if (lst[i].daiTimeInt == day) {
                target = lst[i].target
                dstLst.add(lst[i])
                i++
                day = MyTimeUtils.nextDayInt(day)  //获取下一天
            } else {
                dstLst.add(BsRecord(day, target, 0))
                day = MyTimeUtils.nextDayInt(day)  //获取下一天
            }
        }
        return dstLst
    }
}
