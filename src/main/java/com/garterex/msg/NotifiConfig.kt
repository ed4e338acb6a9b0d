/*
 * Names the reminder and resident notification channels and gives their notification ids, 17 and
 * 18.
 */
package com.garterex.msg

object NotifiConfig {
    //提醒通知
    const val Channel_Remind_Id: String = "id_remind"
    //提醒通知
    const val Channel_Remind_Name: String = "提醒通知"

    const val Nid_Remind = 17

    /**定义常驻系统状态栏的id*/
    const val Resident: Int = 18

    const val ResidentChannelId: String = "resident_channel_id"
    const val ResidentChannelName: String = "resident_channel_name"
}
