/*
 * Describes one task row: icon resource, title, coin reward, description and Type. refresh
 * defaults to true and target to -1.
 */
package com.garterex.vo

data class ZhuanDataItem(val taskId:Int,
                    val resIcon:Int,
                    val title:String,
                    val coin:Int,
                    val desc:String,
                    val type: Type,
                    val refresh:Boolean = true,
                    val target:Int = -1,
                    )
