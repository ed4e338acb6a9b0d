/*
 * Six constant sport keys that match the String key type of MeiRiYunDongInfo's map.
 */
package com.garterex.vo

object SportName {
    const val Pingpangqiu = "pingpangqiu"
    const val Dalanqiu = "dalanqiu"
    const val Tizuqiu = "tizuqiu"
    const val Paobu = "paobu"
    const val Jianshencao = "jianshencao"
    const val Yuanditiao = "yuanditiao"
}
