/*
 * Decides at most once per day whether to post a sign-in reminder, keeping the last sign-in time,
 * the last reminder time and an on/off flag in the PrefSign preference file. init loads all three
 * into the fields. check compares calendar days against a server time and records each reminder it
 * sends. The save and update methods commit to preferences and then change the field.
 */
package com.garterex.services

import com.garterex.MyApplication
import com.garterex.tools.IntentValue
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils

class LocalSignInfo(var bFlagSign: Boolean = true,
                    private var lastSignTimeMs: Long = 0L,
                    var lastSignTimeMs_Remind: Long = 0L) {

    fun init() {
        var pref = MyApplication.getPreference(PrefSign)
        lastSignTimeMs = pref.getLong(KeyLastSignTimeMs, 0)
        lastSignTimeMs_Remind = pref.getLong(KeyLastSignRemindTimeMs, 0)
        bFlagSign = pref.getBoolean(KeyFlagSign, true)
    }

    /**
     * Returns true only when the flag is on and neither the last sign-in nor the last reminder has
     * the same day string as serverTimeMs, so a second call on the same day returns false.
     */
    fun check(service: ServerService, serverTimeMs: Long): Boolean {
        if (bFlagSign) {
            val curTime = MyTimeUtils.dayTimeString(serverTimeMs)
            val lastTime = MyTimeUtils.dayTimeString(lastSignTimeMs)
            if (curTime == lastTime) {
                return false
            }

            val lastTime2 = MyTimeUtils.dayTimeString(lastSignTimeMs_Remind)
            if (curTime == lastTime2) {
                return false
            }
            //发通知
            service.sendRemindNotify("签到时间到", "最大价值38元红包等您领取,签到即可获得!", IntentValue.Int_Sign)
            // The reminder time is committed before returning, so a check later that day returns
            // false even after init reloads the fields.
            val editor = MyApplication.getPreference(PrefSign).edit()
            editor.putLong(KeyLastSignRemindTimeMs, serverTimeMs)
            editor.commit()
            lastSignTimeMs_Remind = serverTimeMs
            return true
        }
        return false
    }

    /**
     * Only the stored values are wiped; the fields keep their values until init runs again.
     */
    fun clearData() {
        val editor = MyApplication.getPreference(PrefSign).edit()
        editor.clear()
        editor.commit()
    }
    fun saveSignTime(time: Long){
        val editor = MyApplication.getPreference(PrefSign).edit()
        editor.putLong(KeyLastSignTimeMs, time)
        editor.commit()
        this.lastSignTimeMs = time
        MyLog.info("保存上次签到时间成功!")
    }
    fun updateFlag(newFlag: Boolean) {
        if(bFlagSign != newFlag){
            bFlagSign = newFlag
            val editor = MyApplication.getPreference(PrefSign).edit()
            editor.putBoolean(KeyFlagSign, bFlagSign)
            editor.commit()
        }
    }

    companion object{
        const val PrefSign = "s_pref_sign"
        const val KeyLastSignTimeMs = "key_last_sign_time"
        const val KeyLastSignRemindTimeMs = "key_sign_remind_time"
        const val KeyFlagSign = "key_flag_sign"
    }
}
