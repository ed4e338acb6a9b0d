/*
 * Immutable sign-in result that carries the totals, the added amount, the sign count and
 * signTimeMs.
 */
package com.garterex.vo

data class SignResponse(
    val total: Int, // 当前总金币数
    val added: Int, // 增加的金币数目
    val signedCount: Int, // 签到次数
    val signTimeMs: Long
)
