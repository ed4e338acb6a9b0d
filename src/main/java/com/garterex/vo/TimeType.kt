/*
 * Enumerates two slots, ZAO and WAN, each carrying an integer value.
 */
package com.garterex.vo

enum class TimeType(val value: Int){ ZAO(1), WAN(2) }
