package com.garterex.models

/**
 * 第一次使用时间
 */
data class BsData(var firstUsed: Int /*第1次使用时间*/, var bsCount: Int /*总计步数*/)
