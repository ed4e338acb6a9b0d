/*
 * Queues touches from another thread for the scene: addTouch appends under the lock, and update
 * swaps the lists under it, then dispatches the snapshot unlocked, so touches added meanwhile wait
 * for the next update.
 */
package game.engine.base.input

import game.engine.base.Scene
import game.engine.base.Touch

class InputManager(val scene: Scene) {

    var touchLstInput: ArrayList<Touch> = arrayListOf()
    var touchLstCopy: ArrayList<Touch> = arrayListOf()

    val locker = Any()

    fun update() {
        // 交换输入列表和处理列表，输入线程继续写入清空后的列表
        synchronized(locker) {
            val tempLst = touchLstCopy
            touchLstCopy = touchLstInput
            touchLstInput = tempLst
            touchLstInput.clear()
        }
        for (i in 0 until touchLstCopy.size) {
            // Stops dispatching once the scene is ending; the remaining touches are dropped by the
            // clear below.
            if (scene.willDestroy) {
                break
            }
            scene.onTouch(touchLstCopy[i])
        }
        touchLstCopy.clear()
    }

    fun addTouch(touch: Touch) {
        synchronized(locker) {
            touchLstInput.add(touch)
        }
    }

    fun release() {
        synchronized(locker) {
            touchLstInput.clear()
        }
        touchLstCopy.clear()
    }
}
