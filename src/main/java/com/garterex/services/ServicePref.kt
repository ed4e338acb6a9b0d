/*
 * Saves and reads the current user id in the service_pref preference file, returning -1 when no id
 * has been saved.
 */
package com.garterex.services

import com.garterex.MyApplication

object ServicePref  {
    private const val PrefServiceName = "service_pref"
    val prefServiceName: String
        get() = PrefServiceName


    fun saveUserId(userId: Int) {
        val editor = MyApplication.getPreference(prefServiceName).edit()
        editor.putInt("userId", userId)
        editor.commit()
    }

    fun getUserId(): Int {
        val pref = MyApplication.getPreference(prefServiceName)
        return pref.getInt("userId", -1)
    }
}
