/*
 * One day's steps and target, sortable by day.
 */
package com.garterex.models

import com.garterex.vo.IDeepCopy

data class BsRecord(val daiTimeInt: Int, val target: Int, val bs: Int) : IDeepCopy<BsRecord>, Comparable<BsRecord> {
    override fun deepCopy(): BsRecord {
        return copy()
    }

    override fun toString(): String {
        return "daiTimeInt:" + daiTimeInt + ",target:" + target + ",bs:" + bs
    }

    /**
     * Orders ascending by daiTimeInt, which lst.sort() in fillList relies on.
     */
    override fun compareTo(other: BsRecord) = daiTimeInt - other.daiTimeInt
}
