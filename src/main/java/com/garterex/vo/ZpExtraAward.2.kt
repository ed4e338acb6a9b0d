package com.garterex.vo

/**
 * A plain mutable holder whose callers update both counts in place.
 */
class ZpExtraAward(var total: Int, var added: Int)
