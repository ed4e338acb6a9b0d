/*
 * Plays a tween chain a set number of times on one view. Each cycle runs a fresh clone of srcTween
 * and follows its nextTween links, and a new clone starts when the last tween in the chain ends.
 */
package dai.ui.composition

import android.view.View
import dai.ui.UITween
import dai.ui.cloneTween

class Repeat(val count: Int, val srcTween: UITween) : UITween() {
    var cloneTween: UITween? = null
    var firstExecute = false
    var completedCount = 0

    override fun initialize(node: View) {
        cloneTween = srcTween.cloneTween()
        cloneTween!!.target = node
        cloneTween!!.initialize(node)
    }

    override fun execute(dt: Float) {
        val node = target!!
        if (!firstExecute) {
            initialize(node)
            firstExecute = true
        }

        cloneTween!!.execute(dt)
        if (cloneTween!!.end) {
            if (cloneTween!!.nextTween == null) {
                // A count of zero or less never sets end, so the chain restarts forever.
                if (count <= 0) {
                    // Infinite repeat
                    initialize(node)
                } else {
                    completedCount++
                    if (completedCount >= count) {
                        end = true
                    } else {
                        initialize(node)
                    }
                }
            } else {
                cloneTween = cloneTween!!.nextTween
                cloneTween!!.target = node
            }
        }
    }

    override fun clone(): UITween {
        return Repeat(count, srcTween.cloneTween())
    }
}
