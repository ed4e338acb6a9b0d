/*
 * Pairs an integer amount with a Long timestamp; TxInfo.deepCopy copies it.
 */
package com.garterex.vo

data class TxItem(val amount: Int, val timeStamp: Long)
