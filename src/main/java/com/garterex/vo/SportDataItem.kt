/*
 * Static sport definition; desc is built once, when the object is constructed.
 */
package com.garterex.vo

data class SportDataItem(
    val id: Int,
    val key: String,
    val iconRes: Int,
    val title: String,
    val coinCount: Int,
    val energyCount: Int,
    val timeMinutes: Int,
    val gifRes: Int
) {
    /**
     * For example, timeMinutes 30 and energyCount 200 give 运动30分钟可以消耗200卡路里.
     */
    val desc = "运动${timeMinutes}分钟可以消耗${energyCount}卡路里"
}
