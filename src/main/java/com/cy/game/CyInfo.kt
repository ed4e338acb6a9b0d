/*
 * Holds mutable level, power and tip counters; deepCopy uses the data-class copy, which is enough
 * because every field is a primitive value.
 */
package com.cy.game

import com.garterex.vo.IDeepCopy

data class CyInfo(
    var totalLevel: Int,
    var curLevel: Int,
    var power: Int,
    var tipCount: Int,
    var lastRepowerMs : Long
) : IDeepCopy<CyInfo> {
    override fun deepCopy(): CyInfo {
        return copy()
    }

    fun increaseCurLevel() {
        curLevel++
    }

    fun decreaseHint() {
        tipCount--
    }
    fun increasePower(count:Int) {
        power += count
    }
    fun decreasePower(count:Int) {
        power -= count
    }
}
