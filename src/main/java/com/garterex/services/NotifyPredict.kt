/*
 * Decides whether a reminder should fire now, for five meal windows and one hby window. Each
 * method turns the current time into an offset with MyTimeUtils.getTodayOffsetMs and checks it
 * against a window. It then reads SharedPreferences: a stored day string equal to curDayTime means
 * a tip was already shown. A positive timestamp whose day string equals curDayTime means today's
 * check-in or play already happened. Nothing here writes preferences, so the caller must store
 * those keys for the suppression to work.
 */
package com.garterex.services

import android.content.SharedPreferences
import com.garterex.tools.MyTimeUtils

object NotifyPredict {
  /**
   * Each window is Mid ±300,000 ms (5 minutes), inclusive at both ends; e.g. 20*60*60*1000 =
   * 72,000,000, so the window is 71,700,000..72,300,000.
   */
  const val Hby_Mid = 20*60*60*1000   //20点
  const val Hby_Begin = Hby_Mid - 300*1000 //最早19点55
  const val Hby_End = Hby_Mid + 300*1000  //最晚20点05

  const val Zao_Mid = 9*60*60*1000   //9点
  const val Zao_Begin = Zao_Mid - 300*1000 //最早8点55
  const val Zao_End = Zao_Mid + 300*1000  //最晚9点05

  const val Zhong_Mid = 12*60*60*1000   //12点
  const val Zhong_Begin = Zhong_Mid - 300*1000 //最早11点55
  const val Zhong_End = Zhong_Mid + 300*1000  //最晚12点05

  const val XiaWu_Mid = 15*60*60*1000   //15点
  const val XiaWu_Begin = XiaWu_Mid - 300*1000 //最早14点55
  const val XiaWu_End = XiaWu_Mid + 300*1000  //最晚15点05

  const val Wan_Mid = 18*60*60*1000   //18点
  const val Wan_Begin = Wan_Mid - 300*1000 //最早17点55
  const val Wan_End = Wan_Mid + 300*1000  //最晚18点05

  const val XiaoYe_Mid = 22*60*60*1000   //22点
  const val XiaoYe_Begin = XiaoYe_Mid - 300*1000 //最早21点55
  const val XiaoYe_End = XiaoYe_Mid + 300*1000  //最晚22点05
 

  /**
   * Returns false if a tip was already recorded for curDayTime, or if the timestamp under dakaKey
   * falls on that same day; otherwise true.
   */
  private fun canTip(pref: SharedPreferences, curDayTime: String, tipKey: String, dakaKey: String):Boolean {
      val onlyTipOnce = curDayTime == pref.getString(tipKey, "")
      if (onlyTipOnce) return false

      val todayDaka = pref.getLong(dakaKey, -1)
      return if(todayDaka > 0) { //如果今天已打卡，就不需要提醒了
        curDayTime != MyTimeUtils.dayTimeString(todayDaka)
      }else{ //未打卡，才需要提醒
        true
      }
  }

  fun chifanCanRemind(curTimeMs: Long, pref: SharedPreferences, curDayTime: String): kotlin.Pair<Boolean, ChiFanTime> {
      val now = MyTimeUtils.getTodayOffsetMs(curTimeMs)
      // Windows don't overlap, so at most one branch matches; outside all of them the result is
      // (false, UNKNOW).
      var ret = kotlin.Pair(false, ChiFanTime.UNKNOW)
      
      if( Zao_Begin <= now && now <= Zao_End) {
          ret = kotlin.Pair(canTip(pref, curDayTime, "last_chifan_zaocan_daytime", "chifan_zao_daka"),
                ChiFanTime.ZAO)
      }else  if( Zhong_Begin <= now && now <= Zhong_End) {
          ret = kotlin.Pair( canTip(pref, curDayTime, "last_chifan_wucan_daytime", "chifan_zhong_daka"),
                ChiFanTime.ZHONG)
      }else  if( XiaWu_Begin <= now && now <= XiaWu_End) {
          ret = kotlin.Pair( canTip(pref, curDayTime, "last_chifan_xiawucha_daytime", "chifan_xiawu_daka"),
                ChiFanTime.XIAWU)
      }else  if( Wan_Begin <= now && now <= Wan_End) {
          ret = kotlin.Pair( canTip(pref, curDayTime, "last_chifan_wancan_daytime", "chifan_wancan_daka"),
                ChiFanTime.WAN)
      }else  if( XiaoYe_Begin <= now && now <= XiaoYe_End) {
          ret = kotlin.Pair( canTip(pref, curDayTime, "last_chifan_xiaoye_daytime", "chifan_xiaoye_daka"),
                ChiFanTime.XIAOYE)
      }else {
          ret = kotlin.Pair(false, ChiFanTime.UNKNOW)
      }
      return ret
    }

    fun hbyCanRemind(curTimeMs: Long, pref: SharedPreferences, curDayTime: String) : Boolean {
      val now = MyTimeUtils.getTodayOffsetMs(curTimeMs)

      //只在红包雨时间段内才需要提醒
      if(now < Hby_Begin || now > Hby_End) {
        return false
      }

      // Same two checks as canTip, using the hby keys.
      val onlyTipOnce = curDayTime == pref.getString("last_hby_daytime", "")
      if (onlyTipOnce) return false

      val todayPlaytime = pref.getLong("last_hby_playtime", -1)
      return if(todayPlaytime > 0) { //今天已玩，就不提醒!
        curDayTime != MyTimeUtils.dayTimeString(todayPlaytime)
      }else{
        true
      }
    }

}
