/*
 * Keeps the step-reward reminder state (last award time, last reminder time and an on/off flag) in
 * fields and writes each change through to the s_pref_bs preferences. Call init first, because
 * check reads these fields to decide whether to send a reminder.
 */
package com.garterex.services

import android.content.SharedPreferences
import com.garterex.MyApplication
import com.garterex.tools.IntentValue
import com.garterex.tools.MyTimeUtils

//本地步数相关信息
class LocalBuShuInfo (
    var lastAwardTimeMs: Long = 0, // 上次领取奖励的时间戳（毫秒）
    var lastTimeMs_Remind: Long = 0, // 上次提醒领取的时间戳（毫秒）
    var bFlagBs: Boolean = true, //步数领取开关
) {
    fun init() {
        // Missing keys fall back to zero timestamps and a flag that is on.
        val mSharedPref: SharedPreferences = MyApplication.getPreference(PrefBuShu)
        lastAwardTimeMs = mSharedPref.getLong(KeyLastAwardTimeMs, 0)
        lastTimeMs_Remind = mSharedPref.getLong(KeyLastTimeMs_Remind, 0)
        bFlagBs = mSharedPref.getBoolean(KeyFlagBs, true)
    }

    fun clearData() {
        val editor = MyApplication.getPreference(PrefBuShu).edit()
        // Only the stored preferences are wiped. The fields keep their values until init runs
        // again.
        editor.clear()
        editor.commit()
    }
    /**检查步数是否可以达成
     * @return true:检查成功可以提醒打卡 false:不需要提醒
     */
    fun check(service: ServerService, curTimeMs: Long): Boolean {
        if(!bFlagBs) {
            return false
        }

        // Both gates compare MyTimeUtils.dayTimeString values. No reminder is sent if a reminder
        // was already sent for the same day string, or if an award was saved for it.
        val curDate = MyTimeUtils.dayTimeString(curTimeMs)
        val lastDate1 = MyTimeUtils.dayTimeString(lastTimeMs_Remind)
        if(curDate == lastDate1) {
            return false
        }
        val lastDate2 = MyTimeUtils.dayTimeString(lastAwardTimeMs)
        if(curDate == lastDate2) {
            return false
        }
        // Equal counts pass: bs 8000 against a target of 8000 goes on to notify.
        if (service.localUserInfo.bs < service.localUserInfo.bsTarget) {
            return false
        }

        service.sendRemindNotify("步数成就已达成", "恭喜,您的步数金币已到账,请领取!",
            IntentValue.Int_BuShu)

        // The reminder time is stored only after the notification is sent. It is also copied into
        // the field, so later checks that day return false.
        val editor = MyApplication.getPreference(PrefBuShu).edit()
        editor.putLong(KeyLastTimeMs_Remind, curTimeMs)
        editor.commit()
        lastTimeMs_Remind = curTimeMs
        return true
    }

    /**保存打卡结果*/
    fun saveDakaTime(time: Long) {
        val editor = MyApplication.getPreference(PrefBuShu).edit()
        editor.putLong(KeyLastAwardTimeMs, time)
        editor.commit()
        lastAwardTimeMs = time
    }

    fun updateFlag(newFlag: Boolean) {
        if(bFlagBs != newFlag) {
            bFlagBs = newFlag
            val editor = MyApplication.getPreference(PrefBuShu).edit()
            editor.putBoolean(KeyFlagBs, newFlag)
            editor.commit()
        }
    }

    companion object {
        const val PrefBuShu = "s_pref_bs"
        const val KeyLastTimeMs_Remind = "key_last_time_remind"
        const val KeyLastAwardTimeMs = "key_last_award_time"
        const val KeyFlagBs = "key_flag_bs"
    }
}
