/*
 * Mutable state and start time; deepCopy uses copy(), which is enough because both fields are
 * primitives.
 */
package com.garterex.vo

data class SportItem(
    var state: Int, // 状态
    var start: Long // 运动开始的时间
) :IDeepCopy<SportItem>{
    override fun deepCopy(): SportItem {
        return copy()
    }
}
