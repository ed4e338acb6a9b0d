/*
 * Holds eight integer states addressed by ids 1 through 8. stateArr reads them in order,
 * setValueByHeShuiId writes one of them, and deepCopy duplicates all eight.
 */
package com.garterex.vo

data class HeShuiInfo(
    var w1: Int = 0, // 状态
    var w2: Int = 0,
    var w3: Int = 0,
    var w4: Int = 0,
    var w5: Int = 0,
    var w6: Int = 0,
    var w7: Int = 0,
    var w8: Int = 0,
):IDeepCopy<HeShuiInfo> {

    /**
     * A new list is built on every read, so changing the returned list leaves w1..w8 unchanged.
     */
    val stateArr: ArrayList<Int>
        get() = arrayListOf(w1, w2, w3, w4, w5, w6, w7, w8)

    /**
     * Any id outside 1..8, for example 0 or 9, throws a RuntimeException.
     */
    fun setValueByHeShuiId(hsId: Int, value: Int) {
        when(hsId) {
            1 -> this.w1 = value
            2 -> this.w2 = value
            3 -> this.w3 = value
            4 -> this.w4 = value
            5 -> this.w5 = value
            6 -> this.w6 = value
            7 -> this.w7 = value
            8 -> this.w8 = value
            else -> throw RuntimeException("unknow hsId:$hsId")
        }
    }

    override fun deepCopy(): HeShuiInfo {
        return copy()
    }
}
