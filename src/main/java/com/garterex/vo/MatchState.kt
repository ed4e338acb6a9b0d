/*
 * Match phases with the integer codes 1 to 3.
 */
package com.garterex.vo

enum class MatchState(val value: Int) {
    Unstarted(1), Running(2), Ended(3)
}
