/*
 * A plain mutable holder for a result id and four counters, not a data class.
 */
package com.garterex.vo

class ZhuanPanResponse(var result_id:Int,var count:Int,var addcount:Int,var restcount:Int,var usedcount:Int)
