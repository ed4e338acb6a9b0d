/*
 * Sport states with the codes 1 to 4; Geted's code 1 equals the value that setToGeted writes.
 */
package com.garterex.vo

enum class SportState(val value: Int) {
    Geted(1), Getable(2), UnCompleted(3), UnStarted(4)
}
