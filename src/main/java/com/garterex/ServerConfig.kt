/*
 * Holds server-supplied feature settings as mutable fields and persists them to SharedPreferences.
 * saveConfig writes each field under its own key plus a "servercfg" marker, isConfigExist checks
 * that marker, and loadFromPreference rebuilds an instance from those keys. copyFrom overwrites an
 * existing instance in place, so every holder of that reference sees the new values.
 */
package com.garterex

import android.content.SharedPreferences

data class ServerConfig(
    var ignoreVersion: String = "",
    var hbyMax1Day: Int = 10,
    var txVideo: Int = 1,
    var myPageNativeAds: Int = 1,
    var zzPageNativeAds: Int = 1,
    var newUserRedVideo: Int = 0,
    var dashboardDailyRedPacketVideo: Int = 1,
    var giveupDoubleRewardDelay: Int = 3000,
    var dailySignVideo: Int = 1,
    var tthbsRewardVideo: Int = 1,
    var hotSport: Int = 1
){

    /**
     * Assigns every field one by one; a new field must be added here, in saveConfig and in
     * loadFromPreference, or it will not survive a copy or a save and reload.
     */
    fun copyFrom(other: ServerConfig){
        ignoreVersion = other.ignoreVersion
        hbyMax1Day = other.hbyMax1Day
        txVideo = other.txVideo
        myPageNativeAds = other.myPageNativeAds
        zzPageNativeAds = other.zzPageNativeAds
        newUserRedVideo = other.newUserRedVideo
        dashboardDailyRedPacketVideo = other.dashboardDailyRedPacketVideo
        giveupDoubleRewardDelay = other.giveupDoubleRewardDelay
        dailySignVideo = other.dailySignVideo
        tthbsRewardVideo = other.tthbsRewardVideo
        hotSport = other.hotSport
    }


    fun saveConfig(pref: SharedPreferences) {
        val editor = pref.edit()
        editor.putString("ignoreVersion", ignoreVersion)
        editor.putInt("hbyMax1Day", hbyMax1Day)
        editor.putInt("txVideo", txVideo)
        editor.putInt("myPageNativeAds", myPageNativeAds)
        editor.putInt("zzPageNativeAds", zzPageNativeAds)
        editor.putInt("newUserRedVideo", newUserRedVideo)
        editor.putInt("dashboardDailyRedPacketVideo", dashboardDailyRedPacketVideo)
        editor.putInt("giveupDoubleRewardDelay", giveupDoubleRewardDelay)
        editor.putInt("dailySignVideo", dailySignVideo)
        editor.putInt("tthbsRewardVideo", tthbsRewardVideo)
        editor.putInt("hotSport", hotSport)
        // marks that a server config has been stored
        editor.putInt("servercfg", 1)
        // commit writes synchronously and blocks the calling thread until the values are stored.
        editor.commit()
    }

    companion object {

        /**
         * A single shared instance built from the constructor defaults; its fields are vars, so a
         * change made through any reference is seen by all users.
         */
        val defaultServerConfig = ServerConfig()

        /**
         * Each key absent from the store falls back to the default passed here, e.g. a store
         * without "txVideo" yields txVideo 1; the !! holds because getString returns its non-null
         * default when the key is missing.
         */
        fun loadFromPreference(pref: SharedPreferences): ServerConfig {
            return ServerConfig(
                pref.getString("ignoreVersion","")!!,
                pref.getInt("hbyMax1Day", 1),
                pref.getInt("txVideo", 1),
                pref.getInt("myPageNativeAds", 1),
                pref.getInt("zzPageNativeAds", 1),
                pref.getInt("newUserRedVideo", 0),
                pref.getInt("dashboardDailyRedPacketVideo", 1),
                pref.getInt("giveupDoubleRewardDelay", 3000),
                pref.getInt("dailySignVideo", 1),
                pref.getInt("tthbsRewardVideo", 1),
                pref.getInt("hotSport", 1)
            )
        }

        fun isConfigExist(pref: SharedPreferences): Boolean {
            // True only once saveConfig has run on this store, since a missing "servercfg" reads
            // as 0.
            return pref.getInt("servercfg", 0) > 0
        }
    }
}
