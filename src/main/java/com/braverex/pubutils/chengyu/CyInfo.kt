/*
 * Mutable record of level progress, power and hint count that hands out independent copies.
 */
package com.braverex.pubutils.chengyu

import com.garterex.vo.IDeepCopy

data class CyInfo(
    //最大关
    var totalLevel: Int,
    var curLevel: Int,
    var power: Int,
    var tipCount: Int,
    var lastRepowerMs: Long,
) : IDeepCopy<CyInfo> {
    /**
     * Every field is a primitive, so the data-class copy is already fully independent.
     */
    override fun deepCopy(): CyInfo = copy()
    fun increaseCurLevel() {
        curLevel++
    }
    fun decreaseHint() {
        tipCount--
    }

    fun increasePower(count: Int) {
        power += count
    }

    fun decreasePower(count: Int) {
        power -= count
    }
}
