/*
 * Pairs a mutable state and count behind IStateAndCount.
 */
package com.garterex.vo

data class BindWx(
    override var state:Int,
    override var count:Int
):IStateAndCount
