package com.garterex.vo

/**
 * Result of one points claim; restCount is the number of claims left.
 */
data class JFAwardResponse(
    val count: Int, // 领取积分数
    val resultId: Int, // 结果id
    val restCount: Int // 剩余领取次数
)
