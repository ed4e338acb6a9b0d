/*
 * Pairs a total money amount with a total people count.
 */
package com.garterex.models

data class RetTakePart(
    val totalMoney: Int,
    val totalPeople: Int,
)
