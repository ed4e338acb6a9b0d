/*
 * A mutable state and count pair implementing IStateAndCount, with data-class equality.
 */
package com.garterex.vo

data class DailyHongBaoMatch(
    override var state:Int,
    override var count:Int
):IStateAndCount
