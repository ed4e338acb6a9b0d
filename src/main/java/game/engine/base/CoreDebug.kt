/*
 * Holds compile-time debug flags for each engine subsystem, all switched off, and prints info,
 * warn and error messages to standard output with a level tag.
 */
package game.engine.base

object CoreDebug {

    const val NodeDebug = false
    const val SceneDebug = false
    const val DirectorDebug = false
    const val PoolDebug = false
    const val FpsDebug = false
    const val TweenDebug = false
    const val LabelDebug = false

    fun info(str: String){
        println("[Engine-CoreDebug-info]:$str")
    }

    fun warn(str: String){
        println("[Engine-CoreDebug-warn]:$str")
    }

    fun error(str: String){
        println("[Engine-CoreDebug-error]:$str")
    }
}
