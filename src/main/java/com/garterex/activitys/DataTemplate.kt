package com.garterex.activitys

import com.garterex.vo.TimeType

/**
 * 定义时间段
 */
data class DataTemplate(val type: TimeType, val start : Int, val end : Int, val contentRes : Int, val bgRes: Int , val desc: String, val toggleBtnRes: Int, var isExecuted : Boolean = false)
