/*
 * Holder for a timestamp and a count; deepCopy uses copy(), which is enough because both fields
 * are primitives.
 */
package com.garterex.vo

data class HbyInfo(
    var lastTimeMs: Long, // 上一次奖励的时间
    var count: Int // 可领取的积分数
):IDeepCopy<HbyInfo>{
    override fun deepCopy(): HbyInfo {
        return copy()
    }
}
