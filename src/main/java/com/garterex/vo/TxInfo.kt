/*
 * Holds a TxItem list; deepCopy fills a new list with a copy of each item.
 */
package com.garterex.vo

import java.util.ArrayList

data class TxInfo(val arr: ArrayList<TxItem>):IDeepCopy<TxInfo>{
    override fun deepCopy(): TxInfo {
        val arr2 = ArrayList<TxItem>();
        arr.forEach { arr2.add(it.copy()) }
        return TxInfo(arr2)
    }
}
