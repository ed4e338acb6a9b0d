/*
 * Immutable pair of a total and an added amount.
 */
package com.garterex.vo

data class CoinResponse(val total: Int, val added: Int)
