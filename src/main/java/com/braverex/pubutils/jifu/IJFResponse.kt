/*
 * Callbacks for the outcome of an info request and a roll.
 */
package com.braverex.pubutils.jifu

interface IJFResponse {
    fun onGetInfo(success: Boolean)
    fun onRoll(success: Boolean, ret: JFResult?)
}
