/*
 * Mutable board record; deepCopy builds a new instance from the six current primitive values, so
 * it shares no state.
 */
package com.garterex.vo

data class BoardInfo(
    var cointime1: Long,
    var cointime2: Long,
    var cointime3: Long,
    var dailyCoinState: Int,
    var bsCount: Int,
    var firstUsed:Int
): IDeepCopy<BoardInfo> {
    override fun deepCopy(): BoardInfo {
        return BoardInfo(
            cointime1,
            cointime2,
            cointime3,
            dailyCoinState,
            bsCount,
            firstUsed
        )
    }
}
