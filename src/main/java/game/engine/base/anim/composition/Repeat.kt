/*
 * Plays a tween chain over and over on one target, each round on a fresh clone so srcTween stays
 * untouched. Within a round it follows the nextTween links, and a round counts only when the last
 * link ends.
 */
package game.engine.base.anim.composition

import game.engine.base.Node
import game.engine.base.anim.Tween
import game.engine.base.anim.cloneTween

class Repeat(val count: Int, tween: Tween) : Tween() {
    val srcTween: Tween = tween
    var cloneTween: Tween? = null
    var completedCount = 0
    var firstExecute = false

    //不限次数repeat count指定为-1
    override fun clone(): Tween {
        return Repeat(count, srcTween.cloneTween())
    }

    override fun initialize(node: Node) {
        cloneTween = srcTween.cloneTween()
        cloneTween!!.target = node
        cloneTween!!.initialize(node)
    }

    override fun execute(dt: Float) {
        val target = target!!
        if (!firstExecute) {
            initialize(target)
            firstExecute = true
        }
        cloneTween!!.execute(dt)
        if (cloneTween!!.end) {
            if (cloneTween!!.nextTween == null) {
                // A count of zero or below repeats forever. With count=2, the first round ends at
                // completedCount 1 and restarts, and the second ends at 2 and stops.
                if (count <= 0) {
                    initialize(target)
                } else {
                    completedCount += 1
                    if (completedCount >= count) {
                        end = true
                    } else {
                        initialize(target)
                    }
                }
            } else {
                cloneTween = cloneTween!!.nextTween
                cloneTween!!.target = target
            }
        }
    }

}
