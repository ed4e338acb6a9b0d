/*
 * Fetches the daily match list over HTTP, parses it into two categories, and sends join and award
 * requests. The result reaches callers through callbacks launched in viewModelScope. parse turns
 * the match/info reply into a ParseResult whose obj is a TTHBSData when err is 0, or a message
 * string otherwise. getInfo is the only caller of parse here. award and tthbsTakePart parse their
 * own replies inline. They also update shared AppUtil state.
 */
package com.garterex.models

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.ext.ParseResult
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.vo.MatchState
import com.garterex.vo.TTMatchInfo
import com.garterex.vo.Type
import com.garterex.vo.UserMatchState
import dai.android.util.AndroidUtils
import kotlinx.coroutines.launch
import org.json.JSONException
import org.json.JSONObject

class HBMatchViewModel : ViewModel() {

    /**
     * Returns err 0 with a TTHBSData when the server reports success. Otherwise it returns the
     * server's err with its msg, or 1000 with a fixed message when any key is missing or the JSON
     * is malformed.
     */
    fun parse(jsonStr: String): ParseResult {
        try {
            val obj = JSONObject(jsonStr)
            val err = obj.getInt("err")
            if (err == 0) {
                val curTime = MyTimeUtils.timeToInt(AppUtil.sysTime)
                val cate = obj.getJSONObject("cate")
                val cate1 = cate.getInt("m3000")
                // The category values are scaled by 10000, so 500 becomes a per-player ratio of
                // 0.05.
                val cate1Ratio = cate1 / 10000f
                val cate2 = cate.getInt("m8000")
                val cate2Ratio = cate2 / 10000f
                val ttmList = obj.getJSONArray("matchs")
                val m3MatchLst = ArrayList<TTMatchInfo>()
                val m8MatchLst = ArrayList<TTMatchInfo>()
                for (i in 0 until ttmList.length()) {
                    val ttm = ttmList.getJSONObject(i)
                    val matchId = ttm.getInt("match_id")
                    val time = ttm.getInt("title")
                    val cate = ttm.getInt("cate")
                    val people = ttm.getInt("people")
                    val peopleOK = ttm.getInt("peopleOK")
                    val robots = ttm.getInt("robots")
                    val robotsOKRate = ttm.getInt("robotsOKRate")

                    // The match's title field is compared as an int with the current time
                    // converted by timeToInt. An equal value means running and a later current
                    // time means ended.
                    val state = when {
                        curTime == time -> MatchState.Running
                        curTime > time -> MatchState.Ended
                        else -> MatchState.Unstarted
                    }

                    val realRatio: Float
                    val matchLst: ArrayList<TTMatchInfo>

                    // Only M3000 goes to the first list, and every other cate value goes to the
                    // second. The ratio is truncated to two decimals: 7 players at ratio 0.0333
                    // give 23.31, toInt gives 23, and the result is 0.23.
                    if (cate == TTMatchInfo.M3000) {
                        realRatio = ((people + robots) * cate1Ratio * 100).toInt() / 100f
                        matchLst = m3MatchLst
                    } else {
                        realRatio = ((people + robots) * cate2Ratio * 100).toInt() / 100f
                        matchLst = m8MatchLst
                    }

                    val matchInfo = TTMatchInfo(matchId, time, cate, people, peopleOK, robots, robotsOKRate, state, realRatio)
                    matchLst.add(matchInfo)
                }

                val userTtmList = obj.getJSONArray("userMatch")
                val m3RelatedMatchLst = ArrayList<RelatedMatch>()
                val m8RelatedMatchLst = ArrayList<RelatedMatch>()
                for (i in 0 until userTtmList.length()) {
                    val userTtm = userTtmList.getJSONObject(i)
                    val matchId = userTtm.getInt("match_id")
                    val matchStatus = userTtm.getInt("match_status")
                    val userMatchState = UserMatchState.parseValue(matchStatus)
                    val relatedMatch = RelatedMatch(matchId, userMatchState)

                    var itv: TTMatchInfo? = null

                    // A user entry is placed in the first list only if its id matches a parsed
                    // M3000 match. Ids found in neither list fall into the second list.
                    for (matchInfo in m3MatchLst) {
                        if (matchInfo.matchId == matchId) {
                            itv = matchInfo
                            break
                        }
                    }

                    if (itv != null) {
                        m3RelatedMatchLst.add(relatedMatch)
                    } else {
                        m8RelatedMatchLst.add(relatedMatch)
                    }
                }

                val m3 = MatchData(m3MatchLst, m3RelatedMatchLst)
                val m8 = MatchData(m8MatchLst, m8RelatedMatchLst)
                val joinCount = obj.getInt("joinCount")

                val matchData = TTHBSData(m3, m8, cate1Ratio, cate2Ratio, joinCount)

                return ParseResult(err, matchData)
            } else {
                val msg = obj.getString("msg")
                return ParseResult(err, msg)
            }
        } catch (ex: Exception) {
            return ParseResult(1000, "解析错误")
        }
    }

    /**
     * 请求对局信息
     */
    inline fun getInfo(crossinline callback: (ok: Boolean, data: TTHBSData?) -> Unit) {
        // The coroutine is tied to the ViewModel, so neither the request nor the callback runs
        // once the ViewModel is cleared.
        viewModelScope.launch {
            val url = "match/info?user_id=${AppUtil.user.user_id}"
            val res = Http.asyncHttpReq(this, url)
            val parseResult = parse(res)
            if (parseResult.err != 0) {
                // The cast to String holds because every nonzero err from parse carries a message
                // string.
                MyLog.info("err:${parseResult.err},msg:${parseResult.obj as String}")
                callback(false, null)
            } else {
                callback(true, parseResult.obj as TTHBSData)
            }
        }
    }

    /**
     * 请求领取对局奖励
     */
    fun award(matchId: Int, callback: (ok: Boolean, amount: Int) -> Unit) {
        // When offline, the method shows a toast and calls the callback synchronously, without
        // launching a request.
        if (!AndroidUtils.networkConnected(AppUtil.app)) {
            AppUtil.toast("请打开网络!")
            callback(false, 0)
            return
        }

        viewModelScope.launch {
            val url = "match/award?user_id=${AppUtil.user.user_id}&match_id=${matchId}"
            val res = Http.asyncHttpReq(this, url)
            try {
                val obj = JSONObject(res)
                val err = obj.getInt("err")
                if (err == 0) {
                    val data = obj.getJSONObject("data")
                    val money = data.getInt("money")
                    val addMoney = data.getInt("addMoney")
                    // The global balance is replaced by the server's total before the callback
                    // gets only the added amount.
                    AppUtil.money = money
                    callback(true, addMoney)
                } else {
                    MyLog.info("err:${err},msg:${obj.getString("msg")}")
                    callback(false, 0)
                }
            } catch (ex: JSONException) {
                callback(false, 0)
            }
        }
    }

    /**
     * 请求对局报名参与
     */
    fun tthbsTakePart(matchId: Int, callback: (ok: Boolean, people: Int, robots: Int, robotsOKRate: Int) -> Unit) {
        if (!AndroidUtils.networkConnected(AppUtil.app)) {
            AppUtil.toast("请连接到网络!")
            // A people value of -1 marks failure in every failure path of this method.
            callback(false, -1, 0, 0)
            return
        }
        // The event is reported before the request, so it is counted even when joining fails.
        Analyse.report("tthbs_takepart")
        viewModelScope.launch {
            // 请求报名对局
            val url = "match/join?user_id=${AppUtil.user.user_id}&match_id=${matchId}"
            val res = Http.asyncHttpReq(this, url)
            try {
                val obj = JSONObject(res)
                val err = obj.getInt("err")
                if (err == 0) {
                    val data = obj.getJSONObject("data")
                    val people = data.getInt("people")
                    val robots = data.getInt("robots")
                    val robotsOKRate = data.getInt("robotsOKRate")
                    // The caller is notified before the task report, so its UI update does not
                    // wait on that call.
                    callback(true, people, robots, robotsOKRate) // 立即回调
                    AppUtil.appViewModel().zhuanReportTask(Type.TianTianHongBao)
                } else {
                    MyLog.info("err:${err},msg:${obj.getString("msg")}")
                    callback(false, -1, 0, 0)
                }
            } catch (ex: JSONException) {
                callback(false, -1, 0, 0)
            }
        }
    }
}
