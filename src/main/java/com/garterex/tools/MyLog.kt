/*
 * Logs through android.util.Log. error always writes at error level. elog, info and debugThrow act
 * only when BuildConfig.DEBUG is true, and debugThrow then throws an Exception carrying the
 * message.
 */
package com.garterex.tools

import android.util.Log
import com.garterex.BuildConfig

object MyLog {
    fun error(str: String) {
        Log.e("MyLog-Error", str)
    }

    @JvmStatic
    fun elog(str: String) {
        if (BuildConfig.DEBUG) {
            error(str)
        }
    }

    @JvmStatic
    fun debugThrow(str: String) {
        if (BuildConfig.DEBUG) {
            throw Exception(str)
        }
    }

    @JvmStatic
    fun info(str: String) {
        if (BuildConfig.DEBUG) {
            Log.i("MyLog-Info", str)
        }
    }
}
