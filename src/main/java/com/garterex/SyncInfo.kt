package com.garterex

import com.garterex.tools.GUtils
import com.garterex.tools.MyTimeUtils

data class SyncInfo(
    var needSync: Boolean = false,
    var syncing: Boolean = false,
    var loginTime: Long = -1L,
    var syncTime: Long = -1L
){
    /**
     * Clears both sync flags.
     */
    fun updateLoginTime(time: Long) {
        loginTime = time
        // next sync at the start of the following day
        syncTime = MyTimeUtils.getStartDayMs(loginTime) + GUtils.OneDayMs
        syncing = false
        needSync = false
    }
}
