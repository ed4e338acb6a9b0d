/*
 * Holds a single on/off flag that init loads from s_pref_resident, defaulting to true; updateFlag
 * writes it back only when it changes.
 */
package com.garterex.services

import com.garterex.MyApplication

//常驻服务,标志控制
class LocalResidentInfo(var bFlag: Boolean = true) {

    companion object{
        //sharePreference key
        const val PrefResident = "s_pref_resident"
        const val KeyFlag = "key_flag"
    }

    fun init(){
        var shareP = MyApplication.getPreference(PrefResident)
        bFlag = shareP.getBoolean(KeyFlag,true)
    }

    /**
     * Clears storage but not bFlag; init then restores the default of true.
     */
    fun clearData(){
        var shareP = MyApplication.getPreference(PrefResident)
        val editor = shareP.edit()
        editor.clear()
        editor.commit()
    }

    fun updateFlag(newFlag: Boolean){
        if(newFlag!=bFlag){
            bFlag = newFlag
            val editor = MyApplication.getPreference(PrefResident).edit()
            editor.putBoolean(KeyFlag, newFlag)
            editor.commit()
        }
    }
}
