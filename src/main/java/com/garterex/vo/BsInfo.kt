/*
 * Mutable state and bs plus a fixed coin; deepCopy returns a new instance with the same values.
 */
package com.garterex.vo

data class BsInfo(
    //状态
    var state: Int,
    //金币数
    val coin: Int,
    // 保时数
    var bs: Int
):IDeepCopy<BsInfo>{
    override fun deepCopy(): BsInfo {
        return BsInfo(
            state,
            coin,
            bs
        )
    }
}
