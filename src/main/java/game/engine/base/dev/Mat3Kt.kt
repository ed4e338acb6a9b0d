@file:JvmName("Mat3Kt")

package game.engine.base.dev

/**
 * Prints row by row, so the column-major fields appear as m0,m3,m6 on the first line and the
 * translation shows in the last column.
 */
fun Mat3.debug_string(): String {
    return StringBuilder().apply {
        appendLine("| ${this@debug_string.m0},${this@debug_string.m3},${this@debug_string.m6} |")
        appendLine("| ${this@debug_string.m1},${this@debug_string.m4},${this@debug_string.m7} |")
        appendLine("| ${this@debug_string.m2},${this@debug_string.m5},${this@debug_string.m8} |")
    }.toString()
}
