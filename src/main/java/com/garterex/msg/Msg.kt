/*
 * Holds constants shared across the app: notification kinds, intent extra keys, and numeric codes
 * for messages the client sends to the server. The message codes run from 1 to 16 with 11
 * unassigned, and each must stay distinct.
 */
package com.garterex.msg

object Msg {
    /**
     * These notification kinds use their own numbering, separate from the message codes below,
     * even though the values overlap.
     */
    const val FgServiceNotification: Int = 1
    const val NormalNotification: Int = 2

    const val IntentKey_FgService = "fg_service"
    const val IntentKey_IsFake = "is_fake"

    //----------------客户端发送给服务器的消息----------
    //记录一次登录登出的时间
    const val C2S_LoginOrOut = 1
    //修改步数目标
    const val C2S_ChangeBsTarget = 2
    //签到成功
    const val C2S_SignSuccess = 3
    //领取步数达成奖励成功
    const val C2S_BuShuDaKaSuccess = 4

    const val C2S_PlayHby = 5
    //早上吃饭打卡
    const val C2S_ZaoDaKaSuccess = 6
    //中午吃饭打卡
    const val C2S_ZhongDaKaSuccess = 7
    //下午吃饭打卡
    const val C2S_XiaWuDaKaSuccess = 8
    //晚上吃饭打卡
    const val C2S_WanDaKaSuccess = 9
    //宵夜吃饭打卡
    const val C2S_XiaoyeDaKaSuccess = 10

    //设置常驻
    const val C2S_Pref_Resident = 12
    //设置签到
    const val C2S_Pref_Sign = 13

    const val C2S_Pref_Hby = 14

    //设置定时吃饭
    const val C2S_Pref_ChiFan = 15

    const val C2S_Pref_BuShu = 16
}
