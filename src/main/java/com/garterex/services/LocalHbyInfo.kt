/*
 * Tracks one evening reminder window and persists its flag, last play time and last reminder time
 * in the s_pref_hby preferences file. init loads these values. check sends at most one
 * notification per day inside the window, and none once a play has been recorded that day;
 * savePlayHbyTime records a play. Each write uses commit and then updates the matching field.
 */
package com.garterex.services

import com.garterex.MyApplication
import com.garterex.tools.IntentValue
import com.garterex.tools.MyTimeUtils

class LocalHbyInfo(
    var lastHbyPlayTimeMs: Long = 0L,
    var lastTimeMs_Remind: Long = 0L,
    var bFlagRemind: Boolean = true
) {

    /**
     * Bounds are milliseconds of the day: Hby_Begin is 71,700,000 and Hby_End is 72,300,000, both
     * inclusive.
     */
    companion object{
        //每天晚上抢红包时间段 19:55---20:05
        const val Hby_Begin = 19*3600*1000 + 55*60*1000     //19:55  抢红包
        const val Hby_Mid = 20*3600*1000                    //20:00
        const val Hby_End = 20*3600*1000 + 5*60*1000        //20:05  抢红包

        //sharePreference key
        const val PrefHby = "s_pref_hby"
        const val KeyHbyLastPlayTime = "key_last_play_time"
        const val KeyHbyLastRemindTime = "key_last_time_remind"
        const val KeyFlagHby = "key_flag_hby"
    }

    fun init(){
        var shareP = MyApplication.getPreference(PrefHby)
        bFlagRemind = shareP.getBoolean(KeyFlagHby,true)
        lastHbyPlayTimeMs = shareP.getLong(KeyHbyLastPlayTime,0)
        lastTimeMs_Remind = shareP.getLong(KeyHbyLastRemindTime,0)
    }
    /**
     * Outside the window, or with the flag off, nothing happens. Inside it, a reminder already
     * sent or a play already saved on the same dayTimeString day blocks the notification. After
     * sending, the time is stored in both preferences and memory.
     */
    fun check(service: ServerService,curTimeMs: Long):Boolean{
        var todayOffsetTime=MyTimeUtils.getTodayOffsetMs(curTimeMs)
        if((Hby_Begin<=todayOffsetTime && Hby_End>=todayOffsetTime) && bFlagRemind){
            //今天还没提醒过,也还没玩过
            var currentTime=MyTimeUtils.dayTimeString(curTimeMs)
            if(currentTime!=MyTimeUtils.dayTimeString(lastTimeMs_Remind) && currentTime!=MyTimeUtils.dayTimeString(lastHbyPlayTimeMs)){
                service.sendRemindNotify("抢红包啦！", "下雨啦,下红包雨啦!赶紧来抢红包啦!", IntentValue.Int_Hby)
                //save remind time
                val editor = MyApplication.getPreference(PrefHby).edit()
                editor.putLong(KeyHbyLastRemindTime, curTimeMs)
                editor.commit()
                lastTimeMs_Remind = curTimeMs
            }
        }
        return false
    }
    /**
     * Clears the file only; the fields keep their values until init runs again.
     */
    fun clearData(){
        var shareP = MyApplication.getPreference(PrefHby)
        val editor = shareP.edit()
        editor.clear()
        editor.commit()
    }

    fun savePlayHbyTime(time: Long){
        val editor = MyApplication.getPreference(PrefHby).edit()
        editor.putLong(KeyHbyLastPlayTime, time)
        editor.commit()
        lastHbyPlayTimeMs = time
    }

    fun updateFlag(newFlag: Boolean){
        if(newFlag!=bFlagRemind){
            bFlagRemind = newFlag
            val editor = MyApplication.getPreference(PrefHby).edit()
            editor.putBoolean(KeyFlagHby, newFlag)
            editor.commit()
        }
    }
}
