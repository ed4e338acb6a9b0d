package com.garterex.msg

/**
 * Keys are matched by exact string, so renaming one breaks every reader of the old key.
 */
object MsgKey {
    //用户id
    const val UserId = "user_id"

    //当前步数
    const val CurBs = "cur_bs"
    //步数目标
    const val BsTarget = "bs_target"
    //当前服务器时间 (单位:毫秒)
    const val ServerTimeMs = "serverTimeMs"
    //系统当前的步数
    const val SysBuShu = "sys_bushu"
}
