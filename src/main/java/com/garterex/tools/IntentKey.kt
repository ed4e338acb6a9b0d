/*
 * Holds a string key for an intent extra.
 */
package com.garterex.tools

object IntentKey {
    const val ComeFromWhere = "come_from_where"
}
