/*
 * Logs user messages at error level under a fixed tag.
 */
package game.engine.base

import android.util.Log

object UDebug {
    @JvmStatic
    fun info(str:String){
        Log.e("[Engine-user-info]",str)
    }
}
