/*
 * Enumerates two match kinds, each carrying a fixed integer code.
 */
package com.garterex.vo

enum class MatchType (val value: Int) {
    M3000(1),
    M8000(2)
}
