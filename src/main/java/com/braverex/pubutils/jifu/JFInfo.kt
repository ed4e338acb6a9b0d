/*
 * Mutable tallies of five counters plus a remaining count; increase applies one roll result to
 * them.
 */
package com.braverex.pubutils.jifu

import com.garterex.AppUtil

data class JFInfo(
    var fu: Int,
    var lu: Int,
    var shou: Int,
    var xi: Int,
    var cai: Int,
    var restCount: Int
) {
    fun increase(ret: JFResult) {
        when (ret.result_id) {
            1 -> fu += ret.count
            2 -> lu += ret.count
            3 -> shou += ret.count
            4 -> xi += ret.count
            5 -> cai += ret.count
            // Id 6 goes to the coin balance instead, and any id outside 1 to 6 throws.
            6 -> AppUtil.increaseCoin(ret.count)
            else -> throw RuntimeException("unknow result_id:${ret.result_id}")
        }
    }
}
