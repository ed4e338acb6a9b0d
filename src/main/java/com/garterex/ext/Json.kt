/*
 * Turns server replies into the app's value objects and builds outgoing JSON. process wraps
 * tryParseJson. On err 0, the "data" object is handed to a parseX function and the result is
 * wrapped in ParseResult. On any other err, the "msg" text is wrapped instead, and any exception
 * becomes code 1000. Each parseX reads fixed keys with the throwing getters, so one missing or
 * mistyped key fails the whole parse. parseTxRecord reads its own envelope because its data is an
 * array.
 */
package com.garterex.ext

import com.cy.game.CyInfo
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.vo.BindWx
import com.garterex.vo.BoardInfo
import com.garterex.vo.BsInfo
import com.garterex.vo.ChiFanInfo
import com.garterex.vo.CoinAndMoney
import com.garterex.vo.CoinResponse
import com.garterex.vo.DailyBuShu
import com.garterex.vo.DailyChengYu
import com.garterex.vo.DailyChiFan
import com.garterex.vo.DailyHeShui
import com.garterex.vo.DailyHongBaoMatch
import com.garterex.vo.DailyHongBaoYu
import com.garterex.vo.DailyJiFuZi
import com.garterex.vo.DailyShare
import com.garterex.vo.DailySport
import com.garterex.vo.DailyVideo
import com.garterex.vo.DailyZaoWan
import com.garterex.vo.DailyZhuanPan
import com.garterex.vo.FirstTiXian
import com.garterex.vo.HbyAwardResponse
import com.garterex.vo.HbyInfo
import com.garterex.vo.HeShuiInfo
import com.garterex.vo.JFAwardResponse
import com.garterex.vo.MeiRiYunDongInfo
import com.garterex.vo.SignResponse
import com.garterex.vo.SportItem
import com.garterex.vo.TaskInfo
import com.garterex.vo.TaskReportResponse
import com.garterex.vo.TxInfo
import com.garterex.vo.TxItem
import com.garterex.vo.User
import com.garterex.vo.ZaoWan
import com.garterex.vo.ZhuanPanResponse
import com.garterex.vo.ZpExtraAward
import com.jf.game.JFInfo
import com.zp.game.ZhuanPanInfo
import org.json.JSONException
import org.json.JSONObject

/**
 * JSONObject subclass used as a builder: Json { "a" to 1; "b" to "x" } creates an empty object,
 * then runs the block with that object as receiver, so each to call puts one key into it.
 */
class Json : JSONObject {
    constructor() : super()
    constructor(json: Json.() -> Unit) : this() {
        this.json()
    }

    infix fun <T> String.to(value: T) {
        put(this, value)
    }

    /**
     * The call form to("key", value) of the same put.
     */
    @JvmName("toPair")
    fun <T> to(key: String, value: T) {
        put(key, value)
    }
}

/**
 * On err 0 with a "json" key, the "data" field is taken as text and parsed into a fresh JSONObject
 * before parseMethod runs. With a "data" key, that nested object is parsed directly. With neither,
 * the result holds defValue, or Unit when defValue is null. Any other err puts the "msg" string in
 * obj, e.g. {"err":3,"msg":"x"} gives ParseResult(3, "x"). A missing "err" throws JSONException,
 * and a null from parseMethod fails the cast to Any; both reach the caller.
 */
fun <T : Any> JSONObject.tryParseJson(parseMethod: JSONObject.() -> T?, defValue: Any? = null): ParseResult {
    val errCode = getInt("err")
    return if (errCode == 0) {//表示成功
        //如果有json/data字段，表示有解析数据
        if (has("json")) {
            val jsonStr = getString("data")
            val jsonObj = JSONObject(jsonStr)
            val obj = jsonObj.parseMethod()
            ParseResult(errCode, obj as Any)
        } else if (has("data")) {
            val jsonObj = getJSONObject("data")
            val obj = jsonObj.parseMethod()
            ParseResult(errCode, obj as Any)
        } else {
            //表示主体json里的其他字段
            if (defValue != null) {
                ParseResult(errCode, defValue)
            } else {
                ParseResult(errCode, Unit)
            }
        }
    } else {//失败
        val msg = getString("msg");
        ParseResult(errCode, msg)
    }
}

/**
 * 解析Json的逻辑
 */
fun <T : Any> JSONObject.process(parseMethod: (JSONObject) -> T?): ParseResult {
    // Catching Exception here turns every failure inside tryParseJson (missing err, missing key,
    // bad nested text, null parse result) into code 1000 with a message string, so callers only
    // branch on err. defValue is never passed from here, so a reply with neither "data" nor "json"
    // yields Unit.
    return try {
        this.tryParseJson(parseMethod)
    } catch (ex: Exception) {
        MyLog.elog("解析错误!");
        ParseResult(1000, "解析错误")
    }
}

/**
 * Builds User from the flat user record, converting both timestamp texts through
 * MyTimeUtils.transformTimeByZone. The constructor receives bsTarget before bsSys, the reverse of
 * the read order, so the positional arguments must stay matched to User's parameters.
 */
fun JSONObject.parseUser(): User {
    val userId = getInt("user_id")
    val coin = getInt("coin")
    val money = getInt("money")
    val txCount = getInt("tx_count")
    val txTimeStamp = getString("tx_time_stamp")
    val txTimeMillis = MyTimeUtils.transformTimeByZone(txTimeStamp)
    val bs = getInt("bs")
    val bsSys = getInt("bs_sys")
    val bsTarget = getInt("bs_target")
    val signedCount = getInt("signed_count")
    val signTimeStamp = getString("sign_time_stamp")
    val signTimeMillis = MyTimeUtils.transformTimeByZone(signTimeStamp)

    // The text "null" is taken as no id and stored as the empty string.
    var wxId = getString("wx_id")
    if (wxId.toString() == "null") {
        wxId = ""
    }
    var nickname: String = ""
    var sex: Int = 0
    var headImg: String = ""
    // wx_data holds the profile as JSON text rather than a nested object, so it is parsed a second
    // time. When it is "null", nickname, sex and headImg keep "", 0 and "". Once parsed, nickname,
    // sex and headimgurl must all be present.
    val wxInfo = getString("wx_data")
    if (wxInfo != "null") {
        val wxInfoObj = JSONObject(wxInfo)
        nickname = wxInfoObj.getString("nickname")
        sex = wxInfoObj.getInt("sex")
        headImg = wxInfoObj.getString("headimgurl")
    }

    return User(
        userId,
        coin,
        money,
        txCount,
        txTimeMillis,
        bs,
        bsTarget,
        bsSys,
        signedCount,
        signTimeMillis,
        wxId,
        nickname,
        sex,
        headImg
    )
}

fun JSONObject.parseBoardInfo(): BoardInfo {
    val time1 = getLong("cointime1")
    val time2 = getLong("cointime2")
    val time3 = getLong("cointime3")
    val dailyMoneyState = getInt("daily_money_state")
    val awardId = getInt("award_id")
    val usedFirst = getInt("firstused")
    return BoardInfo(time1, time2, time3, dailyMoneyState, awardId, usedFirst)
}

fun JSONObject.parseSignResponse(): SignResponse {
    val coin = getInt("coin")
    val addCoin = getInt("addCoin")
    val signedCount = getInt("signed_count")
    val signTimeStamp = getString("sign_time_stamp")
    // Converted the same way as the timestamps in parseUser.
    val signTimeMillis = MyTimeUtils.transformTimeByZone(signTimeStamp)
    return SignResponse(coin, addCoin, signedCount, signTimeMillis)
}

/**
 * The awardstate array is copied element by element in index order, so an empty array gives an
 * empty list. The constructor takes the two counters and the list before the five price fields.
 */
fun JSONObject.parseZhuanPanInfo(): ZhuanPanInfo {
    val price12 = getInt("iphone12Pro")
    val priceMate40 = getInt("hwMate40Pro")
    val priceXiaoMi10p = getInt("XiaoMi10Pro")
    val priceOppoX2 = getInt("OppoX2")
    val priceVivoX60 = getInt("VivoX60")
    val restCount = getInt("restcount")
    val usedCount = getInt("usedcount")
    val awardStateArray = getJSONArray("awardstate")
    val awardStateList = ArrayList<Int>()
    for (i in 0 until awardStateArray.length()) {
        awardStateList.add(awardStateArray.getInt(i))
    }
    return ZhuanPanInfo(
        restCount,
        usedCount,
        awardStateList,
        price12,
        priceMate40,
        priceXiaoMi10p,
        priceOppoX2,
        priceVivoX60
    )
}

/**
 * ZaoWan takes zaoExecuted first, then wanExecuted, the reverse of the read order.
 */
fun JSONObject.parseZaoWanInfo(): ZaoWan {
    val wan = getInt("wanExecuted")
    val zao = getInt("zaoExecuted")
    return ZaoWan(zao, wan)
}

fun JSONObject.parseCoinResponse(): CoinResponse {
    val coin = getInt("coin")
    val addCoin = getInt("addCoin")
    return CoinResponse(coin, addCoin)
}

fun JSONObject.parseHeShuiInfo(): HeShuiInfo {
    return HeShuiInfo(
        getInt("w1"),
        getInt("w2"),
        getInt("w3"),
        getInt("w4"),
        getInt("w5"),
        getInt("w6"),
        getInt("w7"),
        getInt("w8")
    )
}

fun JSONObject.parseChiFanInfo(): ChiFanInfo {
    return ChiFanInfo(
        getInt("zaocan"),
        getInt("wucan"),
        getInt("xiawucha"),
        getInt("wancan"),
        getInt("xiaoye"),
    )
}

/**
 * Each of the six keys names a nested object with state (Int) and start (Long). The map is keyed
 * by the same six names, so callers look an item up by the reply's key. Any one of them missing
 * throws.
 */
fun JSONObject.parseSportInfo(): MeiRiYunDongInfo {
    val sportMap = HashMap<String, SportItem>()
    val yuanditiao = getJSONObject("yuanditiao")

    sportMap["yuanditiao"] = SportItem(yuanditiao.getInt("state"), yuanditiao.getLong("start"))

    val pingpangqiu = getJSONObject("pingpangqiu")
    sportMap["pingpangqiu"] = SportItem(pingpangqiu.getInt("state"), pingpangqiu.getLong("start"))

    val tizuqiu = getJSONObject("tizuqiu")
    sportMap["tizuqiu"] = SportItem(tizuqiu.getInt("state"), tizuqiu.getLong("start"))

    val dalanqiu = getJSONObject("dalanqiu")
    sportMap["dalanqiu"] = SportItem(dalanqiu.getInt("state"), dalanqiu.getLong("start"))

    val paobu = getJSONObject("paobu")
    sportMap["paobu"] = SportItem(paobu.getInt("state"), paobu.getLong("start"))

    val jianshencao = getJSONObject("jianshencao")
    sportMap["jianshencao"] = SportItem(jianshencao.getInt("state"), jianshencao.getLong("start"))

    return MeiRiYunDongInfo(sportMap)
}

/**
 * BsInfo takes the daka status and award coin before the step count.
 */
fun JSONObject.parseBsInfo(): BsInfo {
    // The "bs" key carries the user's current step count.
    val bs = getInt("bs")
    val daka = getInt("bs_daka_status")
    val coin = getInt("awardCoin")
    return BsInfo(daka, coin, bs)
}

fun JSONObject.parseZhuanPanResponse(): ZhuanPanResponse {
    val resultId = getInt("result_id")
    val awardCoin = getInt("count")
    val addCount = getInt("addcount")
    val restCount = getInt("restcount")
    val usedCount = getInt("usedcount")
    return ZhuanPanResponse(resultId, awardCoin, addCount, restCount, usedCount)
}

/**
 * Every task entry is a nested object with state and count, read into its own bean; all fourteen
 * must be present. The daily_niudan entry fills DailyJiFuZi. Beans reach TaskInfo in read order.
 */
fun JSONObject.parseTaskInfo(): TaskInfo {
    val firstTx = getJSONObject("first_tx")
    val firstTxBean = FirstTiXian(firstTx.getInt("state"), firstTx.getInt("count"))
    val bushu1w = getJSONObject("daily_bushu")
    val bushu1wBean = DailyBuShu(bushu1w.getInt("state"), bushu1w.getInt("count"))
    val bindWx = getJSONObject("bind_wx")
    val bindWxBean = BindWx(bindWx.getInt("state"), bindWx.getInt("count"))
    val dailyShare = getJSONObject("daily_share")
    val shareBean = DailyShare(dailyShare.getInt("state"), dailyShare.getInt("count"))
    val dailyHongBaoMatch = getJSONObject("daily_hbmatch")
    val dailyHongBaoMatchBean = DailyHongBaoMatch(dailyHongBaoMatch.getInt("state"), dailyHongBaoMatch.getInt("count"))
    val dailySport = getJSONObject("daily_sport")
    val dailySportBean = DailySport(dailySport.getInt("state"), dailySport.getInt("count"))
    val dailyVideo = getJSONObject("daily_video")
    val dailyVideoBean = DailyVideo(dailyVideo.getInt("state"), dailyVideo.getInt("count"))
    val dailyHeShui = getJSONObject("daily_heshui")
    val dailyHeShuiBean = DailyHeShui(dailyHeShui.getInt("state"), dailyHeShui.getInt("count"))
    val dailyZaoWan = getJSONObject("daily_zaowan")
    val dailyZaoWanBean = DailyZaoWan(dailyZaoWan.getInt("state"), dailyZaoWan.getInt("count"))
    val dailyChiFan = getJSONObject("daily_chifan")
    val dailyChiFanBean = DailyChiFan(dailyChiFan.getInt("state"), dailyChiFan.getInt("count"))
    val dailyZhuanPan = getJSONObject("daily_zhuanpan")
    val dailyZhuanPanBean = DailyZhuanPan(dailyZhuanPan.getInt("state"), dailyZhuanPan.getInt("count"))
    val dailyHongBaoYu = getJSONObject("daily_hongbaoyu")
    val dailyHongBaoYuBean = DailyHongBaoYu(dailyHongBaoYu.getInt("state"), dailyHongBaoYu.getInt("count"))
    val dailyChengYu = getJSONObject("daily_chengyu")
    val dailyChengYuBean = DailyChengYu(dailyChengYu.getInt("state"), dailyChengYu.getInt("count"))
    val dailyJiFuZi = getJSONObject("daily_niudan")
    val dailyJiFuZiBean = DailyJiFuZi(dailyJiFuZi.getInt("state"), dailyJiFuZi.getInt("count"))

    return TaskInfo(
        firstTxBean,
        bushu1wBean,
        bindWxBean,
        shareBean,
        dailyHongBaoMatchBean,
        dailySportBean,
        dailyVideoBean,
        dailyHeShuiBean,
        dailyZaoWanBean,
        dailyChiFanBean,
        dailyZhuanPanBean,
        dailyHongBaoYuBean,
        dailyChengYuBean, dailyJiFuZiBean
    )
}

fun JSONObject.parseZpExtraAward(): ZpExtraAward {
    val coin = getInt("coin")
    val addCoin = getInt("addCoin")
    return ZpExtraAward(coin, addCoin)
}

/**
 * Returns a bare value, as parsePower, parseCyHintResponse and parseSyncResponse also do. Used
 * with process, that Int or Boolean becomes ParseResult.obj.
 */
fun JSONObject.parseChangeTarget(): Int {
    return getInt("target")
}

fun JSONObject.parseCyInfo(): CyInfo {
    val power = getInt("power")
    val level = getInt("curlevel")
    val tipCount = getInt("tipcount")
    val lastPowerTime = getLong("lastpower_time")
    var totalLevel = getInt("totallevel")
    // Any totallevel below 1, such as 0 or a negative value, falls back to 1300; a value of 5
    // stays 5.
    if (totalLevel < 1) {
        totalLevel = 1300
    }
    return CyInfo(totalLevel, level, power, tipCount, lastPowerTime)
}

fun JSONObject.parsePower(): Int {
    return getInt("power")
}

fun JSONObject.parseHongBaoYu(): HbyInfo {
    val count = getInt("count")
    val lastTime = getLong("lasttime")
    return HbyInfo(
        lastTime,
        count
    )
}

fun JSONObject.parseSyncResponse(): Boolean {
    return getBoolean("targetOK")
}

fun JSONObject.parseCyHintResponse(): Int {
    return getInt("tipcount")
}

fun JSONObject.parseTaskReportResponse(): TaskReportResponse {
    val count = getInt("count")
    val state = getInt("state")
    return TaskReportResponse(count, state)
}

/**
 * The reply's count is passed last, after addCoin and coin.
 */
fun JSONObject.parseHbyAwardResponse(): HbyAwardResponse {
    val totalCount = getInt("count")
    val addCoin = getInt("addCoin")
    val coin = getInt("coin")
    return HbyAwardResponse(addCoin, coin, totalCount)
}

/**
 * Reads its own envelope instead of going through process, because data here is an array. Each
 * entry becomes a TxItem from amount and a converted time_stamp, kept in reply order. An empty
 * array still succeeds with an empty TxInfo, and a non-zero err returns the msg text. Nothing is
 * caught here, so a missing key throws to the caller.
 */
fun JSONObject.parseTxRecord(): ParseResult {
    val errCode = getInt("err")
    if (errCode == 0) {
        val data = getJSONArray("data")
        val txItemList = ArrayList<TxItem>()
        if (data.length() > 0) {
            for (i in 0 until data.length()) {
                val item = data.getJSONObject(i)
                val amount = item.getInt("amount")
                val timeStamp = item.getString("time_stamp")
                val timeMillis = MyTimeUtils.transformTimeByZone(timeStamp)
                val txItem = TxItem(amount, timeMillis)
                txItemList.add(txItem)
            }
        }
        val txInfo = TxInfo(txItemList)
        return ParseResult(0, txInfo)
    } else {
        val msg = getString("msg");
        return ParseResult(errCode, msg)
    }
}

fun JSONObject.parseCoinAndMoney(): CoinAndMoney {
    val coin = getInt("coin")
    val money = getInt("money")
    return CoinAndMoney(coin, money)
}

fun JSONObject.parseJFInfo(): JFInfo {
    val fu = getInt("fu")
    val lu = getInt("lu")
    val shou = getInt("shou")
    val xi = getInt("xi")
    val cai = getInt("cai")
    val restCount = getInt("restcount")
    return JFInfo(fu, lu, shou, xi, cai, restCount)
}

fun JSONObject.parseJFAwardResponse(): JFAwardResponse {
    val awardCoin = getInt("count")
    val resultId = getInt("result_id")
    val restCount = getInt("restcount")
    return JFAwardResponse(awardCoin, resultId, restCount)
}

/**
 * Any exception, whether the key is missing or the value cannot be read as a string, yields the
 * empty string, so an absent key and an empty value look the same.
 */
fun JSONObject.tryGetString(key: String): String {
    return try {
        this.getString(key)
    } catch (e: Exception) {
        ""
    }
}

/**
 * A missing or non-numeric value yields 0, which cannot be told apart from a real 0.
 */
fun JSONObject.tryGetInt(key: String): Int {
    return try {
        this.getInt(key)
    } catch (e: Exception) {
        0
    }

}

/**
 * Reads nothing; passed to process for replies where only err matters, so a success carries Unit.
 */
fun JSONObject.parseEmpty() {

}

/**
 * process called as a function, process(json, parser).
 */
@JvmName("processJson")
fun <T : Any> process(json: JSONObject, parseMethod: (JSONObject) -> T?): ParseResult = json.process(parseMethod)

/**
 * process for a reply still in text form. A reply that is not JSON is read as an empty object,
 * which has no "err" and so fails in process as one that does not parse.
 */
fun <T : Any> String.process(parseMethod: (JSONObject) -> T?): ParseResult =
    (try { JSONObject(this) } catch (ex: JSONException) { JSONObject() }).process(parseMethod)

// The parsers as plain functions parseX(json), for callers that pass ::parseX or call parseX(obj).
@JvmName("parseUserOf") fun parseUser(json: JSONObject) = json.parseUser()
@JvmName("parseSignResponseOf") fun parseSignResponse(json: JSONObject) = json.parseSignResponse()
@JvmName("parseZhuanPanInfoOf") fun parseZhuanPanInfo(json: JSONObject) = json.parseZhuanPanInfo()
@JvmName("parseZaoWanInfoOf") fun parseZaoWanInfo(json: JSONObject) = json.parseZaoWanInfo()
@JvmName("parseCoinResponseOf") fun parseCoinResponse(json: JSONObject) = json.parseCoinResponse()
@JvmName("parseHeShuiInfoOf") fun parseHeShuiInfo(json: JSONObject) = json.parseHeShuiInfo()
@JvmName("parseChiFanInfoOf") fun parseChiFanInfo(json: JSONObject) = json.parseChiFanInfo()
@JvmName("parseSportInfoOf") fun parseSportInfo(json: JSONObject) = json.parseSportInfo()
@JvmName("parseBsInfoOf") fun parseBsInfo(json: JSONObject) = json.parseBsInfo()
@JvmName("parseChangeTargetOf") fun parseChangeTarget(json: JSONObject) = json.parseChangeTarget()
@JvmName("parseCyInfoOf") fun parseCyInfo(json: JSONObject) = json.parseCyInfo()
@JvmName("parsePowerOf") fun parsePower(json: JSONObject) = json.parsePower()
@JvmName("parseSyncResponseOf") fun parseSyncResponse(json: JSONObject) = json.parseSyncResponse()
@JvmName("parseCyHintResponseOf") fun parseCyHintResponse(json: JSONObject) = json.parseCyHintResponse()
@JvmName("parseTaskReportResponseOf") fun parseTaskReportResponse(json: JSONObject) = json.parseTaskReportResponse()
@JvmName("parseEmptyOf") fun parseEmpty(json: JSONObject) = json.parseEmpty()
