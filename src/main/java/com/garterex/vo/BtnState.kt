package com.garterex.vo

/**
 * Declaration order fixes ordinal(), so reordering changes any stored ordinals.
 */
enum class BtnState{
    //已领取
    Geted,
    //可领取
    Getable,
    //未完成
    UnCompleted,
    // 不知道
    Unknow,
}
