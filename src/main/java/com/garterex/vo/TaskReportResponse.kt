/*
 * Holds a reported task's updated completion count and its claimed flag.
 */
package com.garterex.vo

data class TaskReportResponse(
    val count: Int,//更新后的完成数量
    val state: Int//是否已领取，已领取时本值为1，未领取时值为0
)
