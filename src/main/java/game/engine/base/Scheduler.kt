/*
 * Holds a scene's frame callbacks and runs each one per update, dropping those that are completed.
 * Callbacks added while a pass is running are parked in newAddLst and merged only after the pass,
 * so the list is not modified under its iterator.
 */
package game.engine.base

import java.util.LinkedList

// 基于帧的回调调度器
class Scheduler(val scene: Scene) {
    private val frameFuncLst = LinkedList<FrameFunc>()
    private var inSchedule = false
    private val newAddLst = ArrayList<FrameFunc>()

    fun update(dt: Float) {
        inSchedule = true
        val iterator = frameFuncLst.iterator()
        while (iterator.hasNext()) {
            val frameFunc = iterator.next()
            if (frameFunc.completed)
                iterator.remove()
            else {
                // Ends the pass as soon as the scene is marked for destruction, even partway
                // through the list.
                if (scene.willDestroy)
                    return
                frameFunc.execute(dt)
                if (frameFunc.completed)
                    iterator.remove()
            }
        }
        inSchedule = false
        // Merged after the loop, so callbacks scheduled during a pass first run on the next
        // update.
        if (newAddLst.size > 0) {
            frameFuncLst.addAll(newAddLst)
            newAddLst.clear()
        }
    }

    fun addFrameFunc(frameFunc: FrameFunc) {
        if(inSchedule) {
            newAddLst.add(frameFunc)
        } else {
            frameFuncLst.add(frameFunc)
        }
    }

    fun removeFrameFunc(frameFunc: FrameFunc) {
        // Removal is deferred: the flagged callback is skipped and dropped on the next update.
        frameFunc.completed = true
    }

    fun release() {
        newAddLst.clear()
        frameFuncLst.clear()
        inSchedule = false
    }
}
