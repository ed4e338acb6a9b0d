/*
 * Groups small helpers in one singleton: money and coin conversions, random picks, clamping, view
 * measuring, status bar colouring, sp-to-pixel conversion, server config parsing, a timed HTTP
 * race and a step-based workout display, plus JSON key and millisecond constants. Most functions
 * stand alone. The step display combines MeterPerBu with MyTimeUtils formatting. httpWithTimeOut
 * has two coroutines share a flag that is read and written only on the main dispatcher.
 */
package com.garterex.tools

import android.app.Activity
import android.graphics.Point
import android.view.View
import android.view.WindowManager
import android.widget.TextView
import com.garterex.AppUtil
import com.garterex.ServerConfig
import com.garterex.ext.tryGetInt
import com.garterex.ext.tryGetString
import com.google.gson.Gson
import game.engine.base.CoreUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancelAndJoin
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import kotlin.math.max
import kotlin.math.min
import kotlin.math.round

object GUtils {

    var dashBoardAnimated = false
    //0.52米/步

    fun moneyToReadableString(money: Int) : String {
        // Divides by 10000 and keeps two decimals, so 12345 gives "1.23".
        return  String.format("%.2f",1.0f* money / 10000)
    }

    @JvmStatic
    fun measureViewSize(view: View) : Pair<Int,Int> {
        // UNSPECIFIED specs let the view report its natural content size even before it is laid
        // out.
        val widthMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
        val heightMeasureSpec = View.MeasureSpec.makeMeasureSpec(0,View.MeasureSpec.UNSPECIFIED)
        view.measure(widthMeasureSpec, heightMeasureSpec)
        return Pair(view.measuredWidth, view.measuredHeight)
    }

    /**
     * measureViewSize for Java callers: x is the width, y the height.
     */
    @JvmStatic
    fun measureViewSizeInJava(view: View): Point = measureViewSize(view).let { Point(it.first, it.second) }

    val gson = Gson()

    fun randomInt(min:Int, max:Int) : Int{
        // Both bounds are inclusive: with min 3 and max 5, random times 3 truncates to 0..2,
        // giving 3..5.
        return (Math.random()*(max - min+1)).toInt()+min
    }

    fun clampInt(value: Int, left:Int, right: Int) : Int {
        // If left exceeds right, the result is always right.
        return min(max(left,value),right)
    }

    fun clamp01(value : Float) : Float {
        return min(max(0.0f,value),1.0f)
    }

    @JvmStatic
    fun setStatusBarColor(activity: Activity, colorId: Int) {
        val window = activity.window
        // The translucent flag must be cleared and the bar-background flag added, or the
        // statusBarColor assignment has no visible effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = activity.resources.getColor(colorId, null)
    }

    @JvmStatic
    fun spToPx(spValue : Float ): Int {
        val fontScale: Float = AppUtil.dm.scaledDensity
        // Adding 0.5 before truncating rounds non-negative values to the nearest pixel: 13sp at
        // scaledDensity 2.75 is 35.75, which becomes 36.
        return (spValue * fontScale + 0.5f).toInt()
    }


    fun coinToPrecision2Money(coin: Int): Float {
        // Coins from 1 to 100 always map to 0.01. Other values lose precision below 0.01: 12345
        // becomes 123.45, rounds to 123, and returns 1.23.
        if(1 > coin || 100 < coin)
            return round(coin/100.0f)/100.0f
        return 1/100.0f
    }

    fun parseServerConfig(jsonStr: String) : ServerConfig {
        try {
            val obj = JSONObject(jsonStr)

            // Several JSON keys differ from the local names, such as myPageNativeAds and
            // dailySignVideo. The arguments must stay in ServerConfig's constructor order.
            val ignoreVersion = obj.tryGetString("ignoreVersion")
            val hbyMax1Day = obj.tryGetInt("hbyMax1Day")
            val txVideo = obj.tryGetInt("txVideo")
            //兑换页面
            val duiHuanNativeAds = obj.tryGetInt("myPageNativeAds")
            //找赚钱页面
            val zzPageNativeAds = obj.tryGetInt("zzPageNativeAds")
            // 新人红包ID
            val newUserRedVideo = obj.tryGetInt("newUserRedVideo")

            //首页红包雨
            val rwRedRainVideo = obj.tryGetInt("dashboardDailyRedPacketVideo")

            val giveupDoubleRewardDelay = obj.tryGetInt("giveupDoubleRewardDelay")

            val signVideo = obj.tryGetInt("dailySignVideo")

            val tthbsRewardVideo = obj.tryGetInt("tthbsRewardVideo")

            val hotSport = obj.tryGetInt("hotSport")

            return ServerConfig(ignoreVersion, hbyMax1Day, txVideo, duiHuanNativeAds,
                zzPageNativeAds, newUserRedVideo, rwRedRainVideo, giveupDoubleRewardDelay,
                signVideo, tthbsRewardVideo, hotSport)
        }catch (e : Exception) {
            e.printStackTrace()
        }

        // Reached only when parsing threw, so a malformed string yields the default config instead
        // of an exception.
        MyLog.error("===============解析 jsonStr:${jsonStr} 错误!")
        return ServerConfig.defaultServerConfig
    }

    fun randomAwardString() : String {
        val rand = CoreUtil.randomInt(0, 99)
        // A rand of 95 or more gives 10.0元, 90–94 gives 2.0元, 75–89 gives 1.0元, 40–74 gives 0.5元,
        // and anything lower gives 0.3元.
        return if (rand >= 95) "10.0元" //10元
        else if (rand >= 90) "2.0元" //2元
        else if (rand >= 75) "1.0元" //1元
        else if (rand >= 40) "0.5元" //0.5元
        else "0.3元" //0.3元
    }

    suspend fun httpWithTimeOut(
        scope: CoroutineScope, timeMs: Long, doHttpReq: suspend () -> String, callback: (String) -> (Unit)
    ) {
        // Both coroutines touch this flag only inside Main, so its checks and writes cannot
        // interleave. The function returns right after launching both.
        var bTimeOut = false
        val joinJob = scope.launch {
            //等待超时
            delay(timeMs)
            withContext(Dispatchers.Main) {
                bTimeOut = true
                MyLog.info("=====超时....")
                callback("")
            }
        }
        scope.launch {
            val jsonStr = doHttpReq()
            withContext(Dispatchers.Main) {
                if (bTimeOut)
                    return@withContext
                // Cancelling and joining the timer first keeps it from also invoking the callback,
                // which "" would mark as a timeout.
                joinJob.cancelAndJoin()
                callback(jsonStr)
            }
        }
    }

    /**
     * 公里，00:00:00，热量
     */
    fun updateDistanceAndEnergyUI(bs: Int, tvDistance: TextView, tvSpendTime: TextView, tvEnergy: TextView) {
        // Distance is in kilometres: 10000 steps give 5.20. The same count gives 6024 seconds,
        // shown as HH:mm:ss because that is at least an hour, and an energy value of 300.00.
        val distance = MeterPerBu * bs / 1000.0f
        tvDistance.text = String.format("%.2f", distance)

        //按每秒1.66步估算用时(秒)
        val spend_time_s : Long = (bs / 1.66f).toLong()
        if(spend_time_s < 60*60) {
            tvSpendTime.text = MyTimeUtils.format_mmss(spend_time_s*1000)
        }else{
            tvSpendTime.text = MyTimeUtils.format_HHmmss(spend_time_s*1000)
        }

        tvEnergy.text = String.format("%.2f", bs*0.03f)
    }

    const val MeterPerBu = 0.52f

    const val KeyErr = "err"
    const val KeyMsg = "msg"
    const val KeyData = "data"

    const val KeyTime = "serverTime"

    /**
     * The time constants are milliseconds stored as Int; a full day, 86,400,000, still fits.
     */
    const val OneMinutes = 60*1000
    const val TenMinutes = 10*60*1000

    const val OneHourMs = 3600*1000
    const val TwoHourMs = 3600*2*1000

    const val OneDayMs = 24*60*60*1000
}
