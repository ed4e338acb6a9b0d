/*
 * Holds free-coin identifiers and a sorted table mapping step-count thresholds to reward amounts,
 * and converts between a threshold and its zero-based position. Both lookups walk the TreeMap in
 * ascending key order, so position 0 is 500 and position 16 is 30000.
 */
package com.garterex.vo

import java.util.TreeMap

object ZouConstants {

    /**
     * 免费金币1
     */
    const val FreeCoin_1 = 1

    //免费金币2
    const val FreeCoin_2 = 2

    //免费金币3
    const val FreeCoin_3 = 3

    //免费金币4
    const val FreeCoin_4 = 4

    private val StepMap = TreeMap(
        mapOf(
            500 to 30, 1500 to 45, 3000 to 60, 4500 to 80, 6000 to 100, 8000 to 100, 10000 to 100,
            12000 to 100, 14000 to 100, 16000 to 100, 18000 to 100, 20000 to 100, 22000 to 100, 24000 to 100,
            26000 to 100, 28000 to 100, 30000 to 100
        )
    )

    val stepMap: TreeMap<Int, Int>
        get() = StepMap

    /**
     * 根据记步值获得步进值奖励规则索引
     */
    fun getIdByBsCount(bsCount: Int): Int {
        // Only exact thresholds match: 1500 returns 1, while 1000 or 0 returns -1.
        if (bsCount < 1) return -1
        var i = -1
        StepMap.forEach { (k, _) ->
            i++
            if (k == bsCount) {
                return i
            }
        }
        return -1
    }

    /**
     * 根据索引获得记步值
     */
    fun getBSCount(awardId: Int): Int {
        var i = -1
        StepMap.iterator().forEach { entry ->
            i++
            if (i == awardId) {
                return entry.key
            }
        }
        return -1
    }
}
