@file:JvmName("Mat2x3Kt")

package game.engine.base.dev

/**
 * Prints the two stored rows; the constant 0 0 1 row is left out.
 */
fun Mat2x3.debug_string():String {
    return StringBuilder().apply {
        appendLine("| ${this@debug_string.a},${this@debug_string.c},${this@debug_string.e} |")
        appendLine("| ${this@debug_string.b},${this@debug_string.d},${this@debug_string.f} |")
    }.toString()
}
