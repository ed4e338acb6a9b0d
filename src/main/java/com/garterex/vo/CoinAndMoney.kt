/*
 * Immutable pair of a coin amount and a money amount.
 */
package com.garterex.vo

data class CoinAndMoney(
    val coin: Int,
    val money:Int
)
