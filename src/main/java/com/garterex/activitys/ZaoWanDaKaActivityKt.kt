@file:JvmName("ZaoWanDaKaActivityKt")

package com.garterex.activitys

import com.garterex.R
import com.garterex.vo.TimeType

/** 早上的数据.*/
val dataZaoShang = DataTemplate(TimeType.ZAO,5,9,
    R.drawable.dd_zwdk_baitian,
    R.drawable.dd_zwdk_baitian_bg,
    "早起锻炼精神好~",R.drawable.dd_zwdk_toggle_on)

/** 晚上的数据.*/
val dataWanShang = DataTemplate(TimeType.WAN,18,23,
    R.drawable.dd_zwdk_yewan,
    R.drawable.dd_zwdk_yewan_bg,
    "再忙也要记得早睡哦~",R.drawable.dd_zwdk_toggle_off)
