/*
 * Holds both categories' match data, their ratios and the join count.
 */
package com.garterex.models

class TTHBSData(
    val m3: MatchData,
    val m8: MatchData,
    val m3Ratio: Float,
    val m8Ratio: Float,
    var joinCount: Int
)
