/*
 * Pairs an err code with its payload: the parsed object or the message text.
 */
package com.garterex.ext

//解析json
class ParseResult(val err: Int, val obj: Any) {
    val msg
        get() = obj as String
}
