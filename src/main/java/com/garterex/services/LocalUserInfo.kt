/*
 * Holds one user's server time and step figures and owns the per-feature local state objects. Each
 * reminder check and time update is passed on to them with the shared serverTimeMs. loadInfo
 * should run before the checks so the sub-objects have read their preferences.
 */
package com.garterex.services

import com.garterex.tools.MyLog
import dai.common.util.CommonUtils

class LocalUserInfo(var serverTimeMs: Long = 0L,
                    var userId: Int = -1,
                    var sysBs: Int = 0,
                    var bsTarget: Int = 6000,
                    var bs: Int = 0,
                    var lastSysBs: Int = 0) {
    val signInfo = LocalSignInfo()
    val cfInfo = LocalChiFanInfo()
    val bsInfo = LocalBuShuInfo()
    val hbyInfo = LocalHbyInfo()
    val residentInfo = LocalResidentInfo()

    fun loadInfo(newUserId: Int) {
        MyLog.info("=============LocalUserInfo::loadInfo called!===========================")
        // userId starts at -1, so the first load never clears anything. Stored data is wiped only
        // when a previously loaded positive id differs from the new one, and the init calls below
        // then read the emptied preferences back into the fields.
        if (userId > 0 && userId != newUserId) {
            //用户发生变化,之前数据清理掉
            signInfo.clearData()
            cfInfo.clearData()
            bsInfo.clearData()
            hbyInfo.clearData()
            residentInfo.clearData()
        }
        userId = newUserId
        residentInfo.init()
        signInfo.init()
        cfInfo.init()
        bsInfo.init()
        hbyInfo.init()
    }

    /**
     * Ratio of bs to bsTarget passed through CommonUtils.clamp01; for example 3000 of 6000 gives
     * 0.5 before clamping.
     */
    fun calPercent(): Float {
        return CommonUtils.clamp01(bs.toFloat() / bsTarget)
    }

    fun checkSignRemind(service: ServerService): Boolean {
        return signInfo.check(service, serverTimeMs)
    }

    fun checkChiFanRemind(service: ServerService): Boolean {
        return cfInfo.check(service, serverTimeMs)
    }

    fun checkBuShuRemind(service: ServerService): Boolean {
        return bsInfo.check(service, serverTimeMs)
    }

    fun checkHbyRemind(service: ServerService): Boolean {
        return hbyInfo.check(service, serverTimeMs)
    }

    fun updateSignTime() {
        signInfo.saveSignTime(serverTimeMs)
    }

    fun updateBuShuDaKaSuccessTime() {
        this.bsInfo.saveDakaTime(serverTimeMs)
    }

    fun updatePlayHbyTime() {
        this.hbyInfo.savePlayHbyTime(serverTimeMs)
    }

    fun updateChiFan(cfTime: ChiFanTime) {
        cfInfo.saveChifan(cfTime, serverTimeMs)
    }

    fun getResidentFlag() {
    }
}
