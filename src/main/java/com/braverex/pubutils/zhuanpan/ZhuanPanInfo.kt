/*
 * Holds spin state: remaining and used counts, a list of per-slot award states, and five prize
 * counters. increase records one spin and credits its award, while updateAwardState sets one slot
 * and then may reset all the states. deepCopy returns a copy whose list is separate from this
 * one's, so changing either list leaves the other as it was.
 */
package com.braverex.pubutils.zhuanpan

import com.garterex.AppUtil
import com.garterex.vo.IDeepCopy

data class ZhuanPanInfo(
    var resetCount: Int,
    var usedCount: Int,
    var awardStateLst: ArrayList<Int>,
    var iphone12Pro: Int,
    var hwMate40: Int,
    var xiaomi10: Int,
    var oppoX: Int,
    var vivoX60: Int
) : IDeepCopy<ZhuanPanInfo> {
    companion object {
        const val Iphone12Pro: Int = 1
        const val HwMate40Pro: Int = 2
        const val XiaoMi10Pro: Int = 3
        const val OppoX: Int = 4
        const val VivoX60: Int = 5

        const val BigCoin: Int = 6
        const val MidCoin: Int = 7
        const val SmallCoin: Int = 8
    }

    override fun deepCopy(): ZhuanPanInfo {
        val icopy = ArrayList<Int>()
        this.awardStateLst.forEach {
            icopy.add(it)
        }
        return ZhuanPanInfo(
            this.resetCount,
            this.usedCount,
            icopy,
            this.iphone12Pro,
            this.hwMate40,
            this.xiaomi10,
            this.oppoX,
            this.vivoX60
        )
    }

    fun increase(awardId: Int, count: Int) {
        // Each call moves one from resetCount to usedCount whatever the award id; ids 6 to 8 all
        // credit coins, and an unknown id changes only the two counts.
        usedCount++
        resetCount--
        when (awardId) {
            Iphone12Pro -> iphone12Pro += count
            HwMate40Pro -> hwMate40 += count
            XiaoMi10Pro -> xiaomi10 += count
            OppoX -> oppoX += count
            VivoX60 -> vivoX60 += count
            BigCoin -> AppUtil.increaseCoin(count)
            MidCoin -> AppUtil.increaseCoin(count)
            SmallCoin -> AppUtil.increaseCoin(count)
        }
    }

    fun updateAwardState(idx: Int, newState: Int) {
        awardStateLst.set(idx, newState)
        checkReset()
    }

    // when the award states add up to 3, clear them all and the used count
    private fun checkReset() {
        val sum = awardStateLst.sum()
        // For example, states [1,1,1] or [1,2,0] sum to 3 and reset, while resetCount stays as it
        // is.
        if (sum == 3) {
            for (i in awardStateLst.indices) {
                awardStateLst[i] = 0
            }
            usedCount = 0
        }
    }
}
