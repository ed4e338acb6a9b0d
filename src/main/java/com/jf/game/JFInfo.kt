/*
 * Tracks how many of each of the five card kinds the player holds, plus a remaining-count field,
 * and applies draw results to those counts. A coin result goes to the app's coin balance instead
 * of a field. The two generators choose a card kind to hand out, one from the kinds not yet held
 * and one from the kinds already held.
 */
package com.jf.game

import com.garterex.AppUtil
import com.garterex.vo.IDeepCopy
import dai.common.util.CommonUtils

data class JFInfo(
    var fu: Int,
    var lu: Int,
    var shou: Int,
    var xi: Int,
    var cai: Int,

    /**
     * 剩余次数
     */
    var restcount: Int,
) :
    IDeepCopy<JFInfo> {

    /**
     * Adds the result's count to the matching card field; any id outside the six known ones
     * throws.
     */
    fun increase(ret: JFResult) {
        when (ret.result_id) {
            JFViewModel.Fu -> fu += ret.count
            JFViewModel.Lu -> lu += ret.count
            JFViewModel.Shou -> shou += ret.count
            JFViewModel.Xi -> xi += ret.count
            JFViewModel.Cai -> cai += ret.count
            JFViewModel.Coin -> AppUtil.increaseCoin(ret.count)
            else -> throw RuntimeException("unknow result_id:${ret.result_id}")
        }
    }

    /**
     * All fields are Ints, so the data-class copy shares no state with the original.
     */
    override fun deepCopy() = copy()

    fun kaCount(): Int {
        return fu + lu + shou + cai + xi
    }

    /**
     * Counts the distinct kinds held, from 0 to 5, regardless of how many of each.
     */
    fun kaTypeCount(): Int {
        var typecount = 0
        if (fu > 0) typecount++
        if (lu > 0) typecount++
        if (shou > 0) typecount++
        if (xi > 0) typecount++
        if (cai > 0) typecount++
        return typecount
    }

    /**
     * 从尚未拥有的卡种中随机生成一种
     */
    fun genFourthKaType(): Int {
        val list = mutableListOf<Int>()
        if (fu < 1) list.add(JFViewModel.Fu)
        if (lu < 1) list.add(JFViewModel.Lu)
        if (shou < 1) list.add(JFViewModel.Shou)
        if (xi < 1) list.add(JFViewModel.Xi)
        if (cai < 1) list.add(JFViewModel.Cai)

        return list[CommonUtils.randomInt(0, list.size - 1)]
    }

    /**
     * 从已拥有的卡种中随机生成一种，已有禄时偏向禄
     */
    fun genNotKeyKaType(): Int {
        val list = mutableListOf<Int>()
        if (fu > 0) list.add(JFViewModel.Fu)
        if (lu > 0) list.add(JFViewModel.Lu)
        if (shou > 0) list.add(JFViewModel.Shou)
        if (xi > 0) list.add(JFViewModel.Xi)
        if (cai > 0) list.add(JFViewModel.Cai)

        // When Lu is held, only the randomInt(0, 8) < 3 branch picks uniformly among the held
        // kinds; every other draw returns Lu.
        if (list.contains(JFViewModel.Lu)) {
            return if (CommonUtils.randomInt(0, 8) < 3) {
                list[CommonUtils.randomInt(0, list.size - 1)]
            } else {
                JFViewModel.Lu
            }
        } else {
            return list[CommonUtils.randomInt(0, list.size - 1)]
        }
    }
}
