package com.garterex.dialogs

/**
 * Four claim states of a reward row, each with a fixed integer value.
 */
enum class AwardState (val value:Int) {
    /**
     * 餐补已领取
     */
    Geted(1),
    /**
     * 可领取
     */
    Getable(2),
    /**
     * 超出了打卡时间,只可补领
     */
    SupplementGetable(3),
    /**
     * 不在打卡时间,暂时不可领取
     */
    TimeNotYet(4)
}
