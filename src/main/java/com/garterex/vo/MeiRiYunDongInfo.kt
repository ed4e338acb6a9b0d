/*
 * Wraps a string-keyed map of SportItem; getSportItem throws through !! when the key is absent.
 */
package com.garterex.vo

data class MeiRiYunDongInfo(
    val map: HashMap<String, SportItem>
): IDeepCopy<MeiRiYunDongInfo> {

    fun getSportItem(key: String): SportItem {
        return this.map[key]!!
    }

    /**
     * Copies each SportItem into a new HashMap, so edits made through the copy never reach this
     * instance.
     */
    override fun deepCopy(): MeiRiYunDongInfo {
        val map = HashMap<String, SportItem>()
        for (entry in this.map) {
            map[entry.key] = entry.value.deepCopy()
        }
        return MeiRiYunDongInfo(map)
    }
}
