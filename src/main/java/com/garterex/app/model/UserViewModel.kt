/*
 * Runs the user-account and reward network calls from one ViewModel. A public method usually
 * credits coins locally at once through AppUtil.increaseCoin, then launches a coroutine in
 * viewModelScope that requests a relative URL with Http.asyncHttpReq. The JSON reply is parsed
 * with process and a parse* extension, and on err == 0 the server values are copied into AppUtil
 * and AppCache. Many methods hand the work to a private suspend *Job wrapper, which calls a
 * same-named function that takes the scope. Successful actions then report their task Type through
 * zhuanReportTask, and all requests are cancelled when the ViewModel is cleared.
 */
package com.garterex.app.model

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cy.game.PowerAddType
import com.garterex.AppUtil
import com.garterex.ext.parseCoinResponse
import com.garterex.ext.parseEmpty
import com.garterex.ext.parseHbyAwardResponse
import com.garterex.ext.parseJFAwardResponse
import com.garterex.ext.parseUser
import com.garterex.ext.parseZhuanPanResponse
import com.garterex.ext.process
import com.garterex.tools.Http
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.CoinResponse
import com.garterex.vo.HbyAwardResponse
import com.garterex.vo.JFAwardResponse
import com.garterex.vo.SportDataItem
import com.garterex.vo.TimeType
import com.garterex.vo.TxItem
import com.garterex.vo.Type
import com.garterex.vo.User
import com.garterex.vo.ZhuanPanResponse
import com.garterex.vo.ZouConstants
import com.garterex.vo.zouAwardStepCoin
import com.garterex.vo.zouNewUserAward
import com.garterex.vo.zpExtraAward
import com.jf.game.JFResult
import com.jf.game.JFViewModel
import com.zp.game.ZhuanPanInfo
import kotlinx.coroutines.launch
import org.json.JSONObject
import java.net.URLEncoder

/**
 * Declares no fields of its own, so all state it reads and writes lives in AppUtil and AppCache,
 * and those singletons are what later calls and other screens observe.
 */
class UserViewModel : ViewModel() {
    /**
     * Builds a placeholder User that keeps only sysBs (the eighth constructor argument), with -1
     * as the first argument and zeros or empty strings elsewhere; login passes it to
     * AppUtil.onLoginFail when there is no network.
     */
    internal fun getInvalidUser(sysBs: Int): User {
        return User(-1, 0, 0, 0, 0, 0, 0, sysBs, 0, 0, "", "", 0, "")
    }

    /**
     * Public login entry that always asks for the offline toast (bToast = true).
     */
    fun login2(sysBs: Int, callback: (Boolean) -> Unit) {
        login(sysBs, true, callback)
    }

    /**
     * wxInfoStr is URL-encoded in UTF-8 so characters such as & or = inside it cannot split the
     * query; wxId and userId are inserted unencoded.
     */
    fun bindWx(wxId: String, userId: Int, wxInfoStr: String, callback: (Boolean) -> Unit) {
        viewModelScope.launch {
            val url = "user/wxauth?user_id=$userId&wx_id=$wxId&wx_data=${URLEncoder.encode(wxInfoStr, "UTF-8")}"
            val result = Http.asyncHttpReq(this, url).let {
                JSONObject(it).process { jo ->
                    jo.parseUser()
                }
            }
            // On success the returned User gets a fresh loginTime before onLoginSuccess installs
            // it, and the BangdingWX task is reported before callback(true); on any error code the
            // error is only logged and the caller gets false.
            if (result.err == 0) {
                (result.obj as User).let { user ->
                    user.loginTime = AppUtil.getSysTime()
                    AppUtil.onLoginSuccess(user)
                    zhuanReportTask(Type.BangdingWX)
                    callback(true)
                }
            } else {
                MyLog.elog("err:${result.err},msg:${result.msg}")
                callback(false)
            }
        }
    }

    /**
     * Wraps the caller's callback in LoginProcess together with sysBs, so the result handling is
     * done there rather than in this class.
     */
    private suspend fun loginJob(url: String, sysBs: Int, callback: (Boolean) -> Unit) {
        loginRequest(viewModelScope, url, LoginProcess(this, sysBs, callback))
    }

    /**
     * Unlike login, going offline here shows no toast and installs no invalid user; the callback
     * returns false synchronously, before any coroutine starts.
     */
    fun syncUser(sysBs: Int, callback: (Boolean) -> Unit) {
        MyLog.elog("================ 新的一天 开始同步user数据=============================")
        if (!NetWorkUtil.networkConnected()) {
            return callback(false)
        }
        var url = loginUrl(AppUtil.user.user_id, AppUtil.user.wx_id, sysBs)
        viewModelScope.launch {
            // Here this is the launched CoroutineScope, so the three-argument call resolves to a
            // different syncUser function, not back to this member.
            syncUser(this, url, callback)
        }
    }

    /**
     * The offline branch runs in order: optional toast, install the invalid user via onLoginFail,
     * then callback(false), all before returning, so the caller sees the fallback user already in
     * place.
     */
    private fun login(sysBs: Int, bToast: Boolean, callback: (Boolean) -> Unit) {
        MyLog.info("login2==>sysBs:$sysBs")
        if (!NetWorkUtil.networkConnected()) {
            if (bToast) {
                "请先连接到网络......".let {
                    AppUtil.toast(it)
                }
            }
            getInvalidUser(sysBs).let {
                AppUtil.onLoginFail(it)
            }
            return callback(false)
        }

        // LoginProcess falls back to an invalid user on a failed login before the caller is told
        var url = loginUrl(AppUtil.user.user_id, AppUtil.user.wx_id, sysBs)
        viewModelScope.launch {
            loginJob(url, sysBs, callback)
        }
    }

    private suspend fun chgTargetJob(target: Int) {
        chgTarget(viewModelScope, target)
    }

    /**
     * When offline this only toasts and returns; no request is sent and there is no callback to
     * report the failure.
     */
    fun chgTarget(target: Int) {
        if (!NetWorkUtil.networkConnected()) {
            "请打开网络!".let {
                AppUtil.toast(it)
            }

            return
        }
        viewModelScope.launch {
            chgTargetJob(target)
        }
    }

    /**
     * Example: user_id 12, wx_id "abc", sysBs 3000 gives
     * "user/login?user_id=12&wx_id=abc&sys_bushu=3000". A user_id of 0 or -1 (as from
     * getInvalidUser) gives "user/login?sys_bushu=3000", and wx_id is sent only together with a
     * positive user_id.
     */
    private fun loginUrl(user_id: Int, wx_id: String?, sysBs: Int): String {
        val sb = StringBuilder("user/login?").apply {
            if (user_id > 0) {
                append("user_id=${user_id}&")
                if (!wx_id.isNullOrEmpty()) {
                    append("wx_id=${wx_id}&")
                }

                append("sys_bushu=${sysBs}")
            } else {
                append("sys_bushu=${sysBs}")
            }
        }

        return sb.toString()
    }

    /**
     * The explicit viewModelScope receiver makes this call resolve to a CoroutineScope extension,
     * not to the member doubleAward, so there is no recursion; the other *Job wrappers rely on the
     * same rule.
     */
    private suspend fun doubleAwardJob(coinCount: Int) {
        viewModelScope.doubleAward(coinCount)
    }

    /**
     * Unlike most award methods, this one credits no coins locally before the request.
     */
    fun doubleAward(coinCount: Int) {
        viewModelScope.launch {
            doubleAwardJob(coinCount)
        }
    }

    private suspend fun zouAwardFreeCoinJob(type: Int, coinCount: Int) {
        viewModelScope.zouAwardFreeCoin(type, coinCount)
    }

    /**
     * The coins are credited before the request starts, so the UI total rises without waiting for
     * the server; only type and coinCount are passed on.
     */
    fun zouAwardFreeCoin(type: Int, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            zouAwardFreeCoinJob(type, coinCount)
        }
    }

    private suspend fun zouNewUserAwardJob() {
        viewModelScope.zouNewUserAward()
    }

    fun zouNewUserAward(coinCount: Int) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            zouNewUserAwardJob()
        }
    }

    private suspend fun zouAwardStepCoinJob(bsCount: Int) {
        viewModelScope.zouAwardStepCoin(bsCount)
    }

    fun zouAwardStepCoin(bsCount: Int) {
        // A bsCount that is not a key in stepMap makes the !! throw before any coins are credited
        // or a request is launched.
        val coinCount = ZouConstants.stepMap[bsCount]!!
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            zouAwardStepCoinJob(bsCount)
        }
    }

    private suspend fun zhuanGetAwardJob(type: Type) {
        viewModelScope.zhuanGetAward(type)
    }

    /**
     * Only type is sent on; coinCount affects just the local balance.
     */
    fun zhuanGetAward(type: Type, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)

        viewModelScope.launch {
            zhuanGetAwardJob(type)
        }
    }

    private suspend fun zhuanSignJob() {
        viewModelScope.zhuanSign()
    }

    fun zhuanSign(awardCoin: Int) {
        AppUtil.increaseCoin(awardCoin)

        viewModelScope.launch {
            zhuanSignJob()
        }
    }

    /**
     * The coins are credited immediately. On success the server total from setCoin replaces that
     * optimistic value, and the morning or evening flag is set to 1 (TimeType.ZAO sets
     * zaoExecuted, any other value sets wanExecuted).
     */
    fun zaoWanDaKa(coinCount: Int, time: TimeType) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            val url =
                "butie/zaowan/daka?user_id=${AppUtil.user.user_id}&timestate=${time.value}"
            Http.asyncHttpReq(this, url).let {
                JSONObject(it).process {
                    it.parseCoinResponse()
                }
            }.let {
                if (it.err == 0) {
                    (it.obj as CoinResponse).let { coinResp ->
                        AppUtil.setCoin(coinResp.total)
                        AppCache.zaoWanInfo?.let { zaoWan ->
                            if (time == TimeType.ZAO) {
                                zaoWan.zaoExecuted = 1
                            } else {
                                zaoWan.wanExecuted = 1
                            }
                        }

                    }

                    // The task is reported even when AppCache.zaoWanInfo is null and no flag could
                    // be set.
                    zhuanReportTask(Type.ZaoWanDaKa)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                }
            }
        }
    }

    /**
     * On success the server coin total is applied and the entry for itemId in heShuiInfo is set to
     * 1, so the same item shows as done; failures are only logged.
     */
    fun heShuiDaKa(itemId: Int, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)

        viewModelScope.launch {
            val url = "butie/heshui/daka?user_id=${AppUtil.user.user_id}&heshui_id=$itemId"
            Http.asyncHttpReq(this, url).let {
                JSONObject(it).process {
                    it.parseCoinResponse()
                }
            }.let {
                if (it.err == 0) {
                    (it.obj as CoinResponse).let { coinResp ->
                        AppUtil.setCoin(coinResp.total)

                        AppCache.heShuiInfo?.setValueByHeShuiId(itemId, 1)
                    }
                    zhuanReportTask(Type.HeShui)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                }
            }
        }
    }

    /**
     * Follows the same flow as heShuiDaKa, but marks cfId in chiFanInfo and reports the ChiFan
     * task.
     */
    fun chifanDaKa(cfId: Int, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)

        viewModelScope.launch {
            val url = "butie/chifan/daka?user_id=${AppUtil.user.user_id}&chifan_id=$cfId"
            Http.asyncHttpReq(this, url).let {
                JSONObject(it).process {
                    it.parseCoinResponse()
                }
            }.let {
                if (it.err == 0) {
                    (it.obj as CoinResponse).let { coinResp ->
                        AppUtil.setCoin(coinResp.total)

                        AppCache.chiFanInfo?.setValueByChiFanId(cfId, 1, false)
                    }
                    zhuanReportTask(Type.ChiFan)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                }
            }
        }
    }

    private suspend fun meiRiYunDongAwardJob(item: SportDataItem) {
        meiRiYunDongAward(viewModelScope, item)
    }

    /**
     * item.coinCount is credited locally, and the whole item is handed to the request function.
     */
    fun meiRiYunDongAward(item: SportDataItem) {
        AppUtil.increaseCoin(item.coinCount)

        viewModelScope.launch {
            meiRiYunDongAwardJob(item)
        }
    }

    /**
     * No coins change here. The request sends item.id, but the local start time is stored under
     * item.key, and it is recorded only after the server accepts.
     */
    fun meiRiYunDongActive(item: SportDataItem) {
        viewModelScope.launch {
            val url =
                "butie/sport/active?user_id=${AppUtil.user.user_id}&yundong_id=${item.id}"
            Http.asyncHttpReq(this, url).let {
                JSONObject(it).process {
                    it.parseEmpty()
                }
            }.let {
                if (it.err == 0) {
                    AppCache.meiRiYunDongInfo?.let { info ->
                        info.getSportItem(item.key).start = AppUtil.getSysTime()
                        MyLog.elog("激活了 ${item.key}... info:$info")
                    }
                    zhuanReportTask(Type.TianTianYunDong)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                }
            }
        }
    }

    private suspend fun buShuDaKaJob() {
        buShuDaKa(viewModelScope)
    }

    /**
     * Credits awardCoin locally; the amount itself is not passed to the request function.
     */
    fun buShuDaKa(awardCoin: Int) {
        AppUtil.increaseCoin(awardCoin)
        viewModelScope.launch {
            buShuDaKaJob()
        }
    }

    /**
     * This request uses viewModelScope directly instead of a launch receiver, and the user_id is
     * read at the moment the request is built.
     */
    private suspend fun zpReportResultJob(resultId: Int, count: Int) {
        val rsp = Http.asyncHttpReq(
            viewModelScope,
            "game/zhuanpan/report?user_id=${AppUtil.user.user_id}&result_id=$resultId&count=$count"
        ).let {
            JSONObject(it).process {
                it.parseZhuanPanResponse()
            }
        }

        if (rsp.err == 0) {
            (rsp.obj as ZhuanPanResponse).let {
                // restcount and usedcount from the reply are copied into the cache first, then
                // count goes to the prize field selected by resultId.
                AppCache.zpInfo?.let { zp ->
                    zp.resetCount = it.restcount
                    zp.usedCount = it.usedcount

                    when (resultId) {
                        ZhuanPanInfo.Iphone12Pro -> {
                            zp.iphone12Pro = it.count
                        }
                        ZhuanPanInfo.HwMate40Pro -> {
                            zp.hwMate40 = it.count
                        }
                        ZhuanPanInfo.XiaoMi10Pro -> {
                            zp.xiaomi10 = it.count
                        }
                        ZhuanPanInfo.OppoX -> {
                            zp.oppoX = it.count
                        }
                        ZhuanPanInfo.VivoX60 -> {
                            zp.vivoX60 = it.count
                        }
                        // For the three coin results, count is applied as the new coin total via
                        // setCoin, not added; result ids not listed here update only the two
                        // counters.
                        ZhuanPanInfo.BigCoin, ZhuanPanInfo.MidCoin, ZhuanPanInfo.SmallCoin -> {
                            //金币
                            AppUtil.setCoin(it.count)
                        }
                    }
                }
            }

            // Reported for every successful reply, even when AppCache.zpInfo is null.
            zhuanReportTask(Type.ZhuanPan)
        } else {
            MyLog.elog("err:${rsp.err},msg:${rsp.msg}")
        }
    }

    fun zpReportResult(resultId: Int, count: Int) {
        viewModelScope.launch {
            zpReportResultJob(resultId, count)
        }
    }

    private suspend fun zpExtraAwardJob(awardId: Int) {
        viewModelScope.zpExtraAward(awardId)
    }

    /**
     * Credits coinCount locally; only awardId goes to the request.
     */
    fun zpExtraAward(awardId: Int, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            zpExtraAwardJob(awardId)
        }
    }

    private suspend fun hbyReportTimeMsJob() {
        viewModelScope.hbyReportTimeMs()
    }

    fun hbyReportTimeMs() {
        viewModelScope.launch {
            hbyReportTimeMsJob()
        }
    }

    /**
     * coinCount is both credited locally and sent as coincount. On success the server total
     * replaces the local balance and hbyInfo.count takes the server's count.
     */
    fun hbyAward(coinCount: Int) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            val url = "game/hongbaoyu/award?user_id=${AppUtil.user.user_id}&coincount=${coinCount}"
            Http.asyncHttpReq(this, url).let {
                JSONObject(it).process {
                    it.parseHbyAwardResponse()
                }
            }.let {
                if (it.err == 0) {
                    (it.obj as HbyAwardResponse).let { hbyResp ->
                        AppUtil.setCoin(hbyResp.total)

                        AppCache.hbyInfo?.count = hbyResp.count
                    }

                    zhuanReportTask(Type.HongBaoYu)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")
                }
            }
        }
    }

    private suspend fun cyPassLevelJob(level: Int) {
        viewModelScope.cyPassLevel(level)
    }

    /**
     * Credits coinCount locally and sends only the level.
     */
    fun cyPassLevel(level: Int, coinCount: Int) {
        AppUtil.increaseCoin(coinCount)
        viewModelScope.launch {
            cyPassLevelJob(level)
        }
    }

    private suspend fun cyExtraAwardJob(passedLevel: Int) {
        cyExtraAward(viewModelScope, passedLevel)
    }

    /**
     * Credits awardCoin locally and sends only passedLevel.
     */
    fun cyExtraAward(passedLevel: Int, awardCoin: Int) {
        AppUtil.increaseCoin(awardCoin)
        viewModelScope.launch {
            cyExtraAwardJob(passedLevel)
        }
    }

    private suspend fun cyHintJob() {
        cyHint(viewModelScope)
    }

    fun cyHint() {
        viewModelScope.launch {
            cyHintJob()
        }
    }

    private suspend fun cyRepowerJob(time: Long, count: Int, type: PowerAddType) {
        viewModelScope.cyRepower(count, type, time)
    }

    /**
     * isVideo picks PowerAddType.Video or Normal. The wrapper reorders arguments for the extension
     * as (count, type, time).
     */
    fun cyRepower(time: Long, count: Int, isVideo: Boolean) {
        val type = if (isVideo) PowerAddType.Video else PowerAddType.Normal
        viewModelScope.launch {
            cyRepowerJob(time, count, type)
        }
    }

    private suspend fun cyConsumePowerJob(full: Boolean) {
        cyConsumePower(viewModelScope, full)
    }

    /**
     * Defaults full to true, so a call with no argument passes full = true to the request.
     */
    fun cyConsumePower(full: Boolean = true) {
        viewModelScope.launch {
            cyConsumePowerJob(full)
        }
    }

    private suspend fun zhuanReportTaskJob(type: Type) {
        viewModelScope.zhuanReportTask(type)
    }

    /**
     * Fire-and-forget: each report runs in its own coroutine, so the calling flow finishes without
     * waiting for it.
     */
    fun zhuanReportTask(type: Type) {
        viewModelScope.launch {
            zhuanReportTaskJob(type)
        }
    }

    /**
     * Offline: toast, callback(false), return. On success it shows a toast, reports Shoucitixian,
     * subtracts fenAmount * 100 from user.money (5 gives 500), stores a TxItem, and then calls
     * callback(true).
     */
    fun tx(fenAmount: Int, callback: (Boolean) -> Unit) {
        if (!NetWorkUtil.networkConnected()) {
            "请打卡网络!".let {
                AppUtil.toast(it)
            }
            callback.invoke(false)
            return
        }
        viewModelScope.launch {
            var url = "tx/req?user_id=${AppUtil.user.user_id}&wx_id=${AppUtil.user.wx_id}&money=$fenAmount"
            val jsonStr = Http.asyncHttpReq(this, url)
            JSONObject(jsonStr).process {
                it.parseEmpty()
            }.let {
                if (it.err == 0) {
                    "恭喜,提现成功!".let {
                        AppUtil.toast(it)
                    }
                    zhuanReportTask(Type.Shoucitixian)
                    AppUtil.user.money -= fenAmount * 100

                    //提现时间，存入本地
                    TxItem(fenAmount, AppUtil.getSysTime()).also { txItem ->
                        AppCache.txInfo?.arr?.add(txItem)
                    }

                    callback.invoke(true)
                } else {
                    MyLog.elog("err:${it.err},msg:${it.msg}")

                    // On failure the server's msg is logged and also shown to the user, then
                    // callback(false).
                    it.msg.toString().let { msg ->
                        AppUtil.toast(msg)
                    }
                    callback.invoke(false)
                }
            }
        }
    }

    /**
     * Uses the same success and failure handling as tx, but the reply comes from fakeTxDefer()
     * instead of the tx/req request, and no amount or user id is sent.
     */
    fun fakeTx(fenAmount: Int, callback: (Boolean) -> Unit) {
        if (!NetWorkUtil.networkConnected()) {
            "请打卡网络!".let {
                AppUtil.toast(it)
            }
            callback.invoke(false)
            return
        }
        viewModelScope.launch {
            fakeTxDefer().let {
                JSONObject(it).process { obj ->
                    obj.parseEmpty()
                }.let { rsp ->
                    if (rsp.err == 0) {
                        "恭喜,提现成功!".let { msg ->
                            AppUtil.toast(msg)
                        }
                        zhuanReportTask(Type.Shoucitixian)
                        AppUtil.user.money -= fenAmount * 100

                        //提现时间，存入本地
                        TxItem(fenAmount, AppUtil.getSysTime()).also { txItem ->
                            AppCache.txInfo?.arr?.add(txItem)
                        }

                        callback.invoke(true)
                    } else {
                        MyLog.elog("err:${rsp.err},msg:${rsp.msg}")

                        rsp.msg.toString().let { msg ->
                            AppUtil.toast(msg)
                        }
                        callback.invoke(false)
                    }
                }
            }
        }
    }

    /**
     * Overload used when a positive timeout is given; it calls loadServerConfigBlock.
     */
    private suspend fun loadServerConfigJob(timeOut: Long, callback: (String) -> Unit) {
        loadServerConfigBlock(viewModelScope, timeOut, callback)
    }

    /**
     * Overload without a timeout; it calls loadServerConfigFetch.
     */
    private suspend fun loadServerConfigJob(callback: (String) -> Unit) {
        loadServerConfigFetch(viewModelScope, callback)
    }

    /**
     * Only timeOut > 0 takes the block path, so the default -1 and also 0 use the fetch path; for
     * example, 3000 calls loadServerConfigBlock.
     */
    fun loadServerConfig(timeOut: Long = -1, callback: (String) -> Unit) {
        if (timeOut > 0) {
            viewModelScope.launch {
                loadServerConfigJob(timeOut, callback)
            }
        } else {
            viewModelScope.launch {
                loadServerConfigJob(callback)
            }
        }
    }

    /**
     * Sends the rolled result_id and count from jfResult; unlike the other handlers, the JiFuZi
     * task is reported before the cache is updated.
     */
    private suspend fun jfRollJob(jfResult: JFResult) {
        var url =
            "game/niudan/award?user_id=${AppUtil.user.user_id}&result_id=${jfResult.result_id}&count=${jfResult.count}"
        url.let {
            Http.asyncHttpReq(viewModelScope, it)
        }.let {
            JSONObject(it).process { obj ->
                obj.parseJFAwardResponse()
            }
        }.let {
            if (it.err == 0) {
                zhuanReportTask(Type.JiFuZi)

                (it.obj as JFAwardResponse).let { jfResp ->
                    AppCache.jfInfo?.let { jf ->
                        when (jfResp.resultId) {
                            JFViewModel.Fu -> {
                                jf.fu = jfResp.count
                            }
                            JFViewModel.Lu -> {
                                jf.lu = jfResp.count
                            }
                            JFViewModel.Shou -> {
                                jf.shou = jfResp.count
                            }
                            JFViewModel.Xi -> {
                                jf.xi = jfResp.count
                            }
                            JFViewModel.Cai -> {
                                jf.cai = jfResp.count
                            }
                            // For the coin result, count is applied as the new coin total, not
                            // added to it.
                            JFViewModel.Coin -> {
                                //金币
                                AppUtil.setCoin(jfResp.count)
                            }
                        }

                        // restcount is updated for every successful reply, whichever result id
                        // came back, as long as jfInfo exists.
                        jf.restcount = jfResp.restCount
                    }
                }
            }
        }
    }

    /**
     * Runs the roll report in viewModelScope and does not tell the caller whether it succeeded.
     */
    fun jfRoll(jfResult: JFResult) {
        viewModelScope.launch {
            jfRollJob(jfResult)
        }
    }


}
