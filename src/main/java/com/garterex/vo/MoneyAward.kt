/*
 * Single award amount that defaults to 0 when it is omitted.
 */
package com.garterex.vo

data class MoneyAward(
    val count: Int = 0 // 金币数
)
