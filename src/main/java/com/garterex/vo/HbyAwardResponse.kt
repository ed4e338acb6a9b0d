package com.garterex.vo

/**
 * Points reward result; count is the total points that can still be claimed.
 */
data class HbyAwardResponse(
    var added: Int, // 奖励积分数
    var total: Int, // 当前已有积分
    var count: Int // 一共可领取积分数
)
