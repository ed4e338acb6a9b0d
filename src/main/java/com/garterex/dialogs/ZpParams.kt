package com.garterex.dialogs

/**
 * Image resource and count that ZpResultDialog displays and passes to doubleAward.
 */
data class ZpParams(val imgId: Int, val count: Int)
