/*
 * Keeps five meal states addressed by ids 1 to 5, in the order zaocan, wucan, xiawucha, wancan,
 * xiaoye. setValueByChiFanId stores one, and when local is false also sends the matching success
 * message through the application's server proxy. getValueByChiFanId reads one. Both throw
 * RuntimeException for any other id.
 */
package com.garterex.vo

import com.garterex.MyApplication
import com.garterex.msg.Msg

/**
 * 存储吃饭状态的
 */
data class ChiFanInfo(
    // 早餐，
    var zaocan: Int = 0,
    var wucan: Int = 0,
    var xiawucha: Int = 0,
    var wancan: Int = 0,
    var xiaoye: Int = 0
) :IDeepCopy<ChiFanInfo>{

    /**
     * Built anew on every access, so editing the list leaves the fields unchanged; index i holds
     * the state for id i+1.
     */
    val stateArr: ArrayList<Int>
        get() {
            return arrayListOf<Int>(
                zaocan,
                wucan,
                xiawucha,
                wancan,
                xiaoye
            )
        }

    /**
     * local 为true说明是本地修改的
     */
    fun setValueByChiFanId(cfId: Int, value: Int,local:Boolean=true) {
        when (cfId) {
            1 -> {
                zaocan = value
                // The value is already stored; the send is skipped when serverProxy is null.
                if (!local){
                    MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_ZaoDaKaSuccess,"")
                }
            }
            2 -> {
                wucan = value
                if (!local){
                    MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_ZhongDaKaSuccess,"")
                }
            }
            3 -> {
                xiawucha = value
                if (!local){
                    MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_XiaWuDaKaSuccess,"")
                }
            }
            4 -> {
                wancan = value
                if (!local){
                    MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_WanDaKaSuccess,"")
                }
            }
            5 -> {
                xiaoye = value
                if (!local){
                    MyApplication.app.serverProxy?.sendMsgToServer(Msg.C2S_XiaoyeDaKaSuccess,"")
                }
            }
            else -> {
                throw RuntimeException("unknow cfId:$cfId")
            }
        }
    }

    fun getValueByChiFanId(cfId: Int): Int {
        return when (cfId) {
            1 -> zaocan
            2 -> wucan
            3 -> xiawucha
            4 -> wancan
            5 -> xiaoye
            else -> {
                throw RuntimeException("unknow cfId:$cfId")
            }
        }
    }

    override fun deepCopy(): ChiFanInfo {
        // Copies all five current values; since they are Ints, the result is independent of this
        // instance.
        return copy(zaocan,wucan,xiawucha, wancan, xiaoye)
    }
}
