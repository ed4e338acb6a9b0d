/*
 * Keeps reminder state for five daily time windows, both in memory and in the s_pref_chifan
 * preferences file. init loads the flag and ten timestamps from preferences. A caller then passes
 * the current time to check, which uses chifanCanRemind and canTip to decide whether to notify
 * through the ServerService, and then records the reminder time. saveChifan records a check-in
 * time for one window, which stops further reminders for that window on the same day. Every method
 * that changes a value writes it to preferences with commit and also updates the matching field,
 * so memory and storage stay in step except after clearData.
 */
package com.garterex.services

import com.garterex.MyApplication
import com.garterex.tools.IntentValue
import com.garterex.tools.MyTimeUtils

//吃饭相关的本地提醒信息
class LocalChiFanInfo(
    var bFlagChiFan: Boolean = true,
    var zaoRemindTimeMs: Long = 0L,
    var zhongRemindTimeMs: Long = 0L,
    var xiaWuRemindTimeMs: Long = 0L,
    var wanRemindTimeMs: Long = 0L,
    var xiaoYeRemindTimeMs: Long = 0L,
    var zaoTimeMs: Long = 0L,
    var zhongTimeMs: Long = 0L,
    var xiaWuTimeMs: Long = 0L,
    var wanTimeMs: Long = 0L,
    var xiaoYeTimeMs: Long = 0L
) {

    /**
     * Window bounds are milliseconds of the day, computed in Int arithmetic; Zao_Begin is
     * 8*3600000 + 55*60000 = 32,100,000, and the largest, XiaoYe_End, is 79,500,000, well within
     * Int range. The five Begin..End ranges do not overlap.
     */
    companion object{

        //早饭，午饭，下午茶，晚饭，宵夜
        const val Zao_Begin = 8*3600*1000+55*60*1000     //8:55 准备早饭
        const val Zao_Mid = 9*3600*1000                  //9:00 早饭
        const val Zao_End = 9*3600*1000+5*60*1000        //9:05 早饭

        const val Zhong_Begin = 11*3600*1000+55*60*1000  //11:55 准备午饭
        const val Zhong_Mid = 12*3600*1000               //12:00 午饭
        const val Zhong_End = 12*3600*1000+5*60*1000     //12:05 午饭

        const val XiaWu_Begin = 14*3600*1000+55*60*1000   //14:55 准备下午茶
        const val XiaWu_Mid = 15*3600*1000                //15:00 下午茶
        const val XiaWu_End = 15*3600*1000+5*60*1000     //15:05 下午茶

        const val Wan_Begin = 17*3600*1000+55*60*1000     //17:55 准备晚饭
        const val Wan_Mid = 18*3600*1000                  //18:00 晚饭
        const val Wan_End = 18*3600*1000+5*60*1000       //18:05 晚饭

        const val XiaoYe_Begin= 21*3600*1000+55*60*1000     //21:55 准备宵夜
        const val XiaoYe_Mid = 22*3600*1000                 //22:00 宵夜
        const val XiaoYe_End = 22*3600*1000+5*60*1000       //22:05 宵夜

        //sharePreference key
        const val PrefChiFan = "s_pref_chifan"

        /**
         * Keys inside PrefChiFan: the flag, then one check-in time per window, then the _Remind
         * keys holding when the last reminder for each window was sent.
         */
        const val KeyFlagChiFan = "key_flag_chifan"
        const val KeyCfZaoTimeMs = "key_cf_zao_time"
        const val KeyCfZhongTimeMs = "key_cf_zhong_time"
        const val KeyCfXiaWuTimeMs = "key_cf_xiawu_time"
        const val KeyCfWanTimeMs = "key_cf_wan_time"
        const val KeyCfXiaoYeTimeMs = "key_cf_xiaoye_time"

        const val KeyCfZaoTimeMs_Remind = "key_cf_zao_time_remind"
        const val KeyCfZhongTimeMs_Remind = "key_cf_zhong_time_remind"
        const val KeyCfXiaWuTimeMs_Remind = "key_cf_xiawu_time_remind"
        const val KeyCfWanTimeMs_Remind = "key_cf_wan_time_remind"
        const val KeyCfXiaoYeTimeMs_Remind = "key_cf_xiaoye_time_remind"
    }

    /**
     * Missing keys give flag true and timestamps 0, the same as the constructor defaults. Call
     * this before check so that reminders and check-ins already made today are seen.
     */
    fun init(){
        var shareP = MyApplication.getPreference(PrefChiFan)
        bFlagChiFan = shareP.getBoolean(KeyFlagChiFan,true)
        zaoTimeMs = shareP.getLong(KeyCfZaoTimeMs,0)
        zhongTimeMs = shareP.getLong(KeyCfZhongTimeMs,0)
        xiaWuTimeMs = shareP.getLong(KeyCfXiaWuTimeMs,0)
        wanTimeMs   = shareP.getLong(KeyCfWanTimeMs,0)
        xiaoYeTimeMs= shareP.getLong(KeyCfXiaoYeTimeMs,0)
        zaoRemindTimeMs = shareP.getLong(KeyCfZaoTimeMs_Remind,0)
        zhongRemindTimeMs = shareP.getLong(KeyCfZhongTimeMs_Remind,0)
        xiaWuRemindTimeMs = shareP.getLong(KeyCfXiaWuTimeMs_Remind,0)
        wanRemindTimeMs = shareP.getLong(KeyCfWanTimeMs_Remind,0)
        xiaoYeRemindTimeMs = shareP.getLong(KeyCfXiaoYeTimeMs_Remind,0)
    }

    /**
     * Removes every key in PrefChiFan but leaves the in-memory fields untouched; call init
     * afterwards to make memory match the cleared file.
     */
    fun clearData(){
        var shareP = MyApplication.getPreference(PrefChiFan)
        val editor = shareP.edit()
        editor.clear()
        editor.commit()
    }

    /**
     * Returns true only when neither lastRemindTimeMs nor lastDakaTimeMs falls on curDayTime, with
     * days compared as dayTimeString strings. A reminder sent at 9:01 today therefore blocks a
     * second one at 9:03, and a check-in saved earlier today blocks the reminder outright.
     */
    private fun canTip(curDayTime: String,lastRemindTimeMs: Long,lastDakaTimeMs: Long): Boolean{
        //今天提醒过
        if(curDayTime==MyTimeUtils.dayTimeString(lastRemindTimeMs)) return false

        //当天打过卡了
        return curDayTime!=MyTimeUtils.dayTimeString(lastDakaTimeMs)
    }


    //吃饭打卡相关
    fun check(service: ServerService,curTimeMs: Long):Boolean{
        // With the flag off, nothing is evaluated or written and the result is false.
        if(!bFlagChiFan) return false
        var currentTime=MyTimeUtils.dayTimeString(curTimeMs)
        val (needToRemind, type) = chifanCanRemind(curTimeMs,currentTime)

        // chifanCanRemind pairs UNKNOW only with false, so past this return type is one of the
        // five windows.
        if(!needToRemind)  return false
        // Every branch that can be reached here overwrites these placeholder strings.
        var (remindTitle, remindText,shareKey)= Triple("unknow","unknow","unknow")
        when(type){
            ChiFanTime.ZAO->{
                // Each branch sets the in-memory remind time, which is what canTip reads, so a
                // later check in the same window today returns false.
                zaoRemindTimeMs=curTimeMs
                remindTitle="早餐时间到啦"
                remindText="按时吃饭,还能巨额补贴,赶紧来领取吧!"
                shareKey=KeyCfZaoTimeMs_Remind
            }
            ChiFanTime.ZHONG->{
                zhongRemindTimeMs=curTimeMs
                remindTitle=" 午餐时间到啦"
                remindText="按时吃饭,还能巨额补贴,赶紧来领取吧!"
                shareKey=KeyCfZhongTimeMs_Remind
            }
            ChiFanTime.XIAWU->{
                xiaWuRemindTimeMs=curTimeMs
                remindTitle="下午茶时间到啦"
                remindText="按时吃饭,还能巨额补贴,赶紧来领取吧!"
                shareKey=KeyCfXiaWuTimeMs_Remind
            }
            ChiFanTime.WAN->{
                wanRemindTimeMs=curTimeMs
                remindTitle="晚餐时间到啦"
                remindText="按时吃饭,还能巨额补贴,赶紧来领取吧!"
                shareKey=KeyCfWanTimeMs_Remind
            }
            ChiFanTime.XIAOYE->{
                xiaoYeRemindTimeMs=curTimeMs
                remindTitle="宵夜时间到啦"
                remindText="按时吃饭,还能巨额补贴,赶紧来领取吧!"
                shareKey=KeyCfXiaoYeTimeMs_Remind
            }
            ChiFanTime.UNKNOW->{}
        }
        // The notification goes out before the reminder time is stored. The commit result is not
        // checked, so if the write does not land, only the in-memory field blocks a repeat until
        // the next init.
        service.sendRemindNotify(remindTitle,remindText,IntentValue.Int_ChiFan)

        //save remind time
        val editor = MyApplication.getPreference(PrefChiFan).edit()
        // Stores under the _Remind key chosen in the when, so the next init restores today's
        // reminder and canTip keeps it from firing again.
        editor.putLong(shareKey, curTimeMs)
        editor.commit()

        return true
    }


    /**
     * Picks the first window whose inclusive bounds contain the time of day. For example, 12:03
     * gives 43,380,000, inside Zhong_Begin 42,900,000 and Zhong_End 43,500,000, so the type is
     * ZHONG and canTip decides. Outside all windows, for example at 13:00, the result is (false,
     * UNKNOW).
     */
    private fun chifanCanRemind(curTimeMs: Long,curDayTime: String):Pair<Boolean, ChiFanTime>{
        var needToRemind = false
        var type=ChiFanTime.UNKNOW
        var todayOffsetTime=MyTimeUtils.getTodayOffsetMs(curTimeMs)
        if((Zao_Begin<=todayOffsetTime && Zao_End>=todayOffsetTime)){
            type=ChiFanTime.ZAO
            needToRemind = canTip(curDayTime,zaoRemindTimeMs,zaoTimeMs)
        }else if((Zhong_Begin<=todayOffsetTime && Zhong_End>=todayOffsetTime)){
            type=ChiFanTime.ZHONG
            needToRemind = canTip(curDayTime,zhongRemindTimeMs,zhongTimeMs)
        }else if((XiaWu_Begin<=todayOffsetTime && XiaWu_End>=todayOffsetTime)){
            type=ChiFanTime.XIAWU
            needToRemind = canTip(curDayTime,xiaWuRemindTimeMs,xiaWuTimeMs)
        }else if((Wan_Begin<=todayOffsetTime && Wan_End>=todayOffsetTime)){
            type=ChiFanTime.WAN
            needToRemind = canTip(curDayTime,wanRemindTimeMs,wanTimeMs)
        }else if((XiaoYe_Begin<=todayOffsetTime && XiaoYe_End>=todayOffsetTime)){
            type=ChiFanTime.XIAOYE
            needToRemind = canTip(curDayTime,xiaoYeRemindTimeMs,xiaoYeTimeMs)
        }
        return Pair(needToRemind,type)
    }


    /**
     * Writes preferences first and then the matching field; from then on canTip treats the window
     * as done for any check on the same day. UNKNOW falls to else and stores nothing.
     */
    fun saveChifan(cfTime: ChiFanTime, time: Long){
        when(cfTime){
            ChiFanTime.ZAO->{
                val editor = MyApplication.getPreference(PrefChiFan).edit()
                editor.putLong(KeyCfZaoTimeMs, time)
                editor.commit()
                zaoTimeMs = time
            }
            ChiFanTime.ZHONG->{
                val editor = MyApplication.getPreference(PrefChiFan).edit()
                editor.putLong(KeyCfZhongTimeMs, time)
                editor.commit()
                zhongTimeMs = time
            }
            ChiFanTime.XIAWU->{
                val editor = MyApplication.getPreference(PrefChiFan).edit()
                editor.putLong(KeyCfXiaWuTimeMs, time)
                editor.commit()
                xiaWuTimeMs = time
            }
            ChiFanTime.WAN->{
                val editor = MyApplication.getPreference(PrefChiFan).edit()
                editor.putLong(KeyCfWanTimeMs, time)
                editor.commit()
                wanTimeMs = time
            }
            ChiFanTime.XIAOYE->{
                val editor = MyApplication.getPreference(PrefChiFan).edit()
                editor.putLong(KeyCfXiaoYeTimeMs, time)
                editor.commit()
                xiaoYeTimeMs = time
            }
            else->{}
        }
    }


    /**
     * Writes only when the flag actually changes, so repeated calls with the same value touch no
     * storage; check reads the in-memory flag.
     */
    fun updateFlag(newFlag: Boolean){
        if(newFlag!=bFlagChiFan){
            bFlagChiFan = newFlag
            val editor = MyApplication.getPreference(PrefChiFan).edit()
            editor.putBoolean(KeyFlagChiFan, newFlag)
            editor.commit()
        }
    }


}
