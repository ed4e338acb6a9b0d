package com.garterex.services

/**
 * Five meal slots, plus UNKNOW for a time matching none of them.
 */
enum class ChiFanTime {
    //早
    ZAO,
    //中
    ZHONG,
    //下午
    XIAWU,
    //晚
    WAN,
    //宵夜
    XIAOYE,
    //未知时间
    UNKNOW
}
