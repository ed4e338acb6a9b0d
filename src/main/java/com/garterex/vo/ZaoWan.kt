/*
 * Holds two executed counters, and deepCopy returns a data-class copy of both.
 */
package com.garterex.vo

data class ZaoWan (var zaoExecuted:Int = 0,var wanExecuted:Int = 0)
    :IDeepCopy<ZaoWan>{
        override fun deepCopy(): ZaoWan {
            return this.copy()
        }
}
