/*
 * Runs several tweens side by side on one target node, advancing every child by the same dt each
 * frame. A child that ends is swapped for its nextTween or, if it has none, flagged allEnd and
 * removed after the pass. The Parallel ends once no child is left, and target must be set before
 * the first execute.
 */
package game.engine.base.anim.composition

import game.engine.base.Node
import game.engine.base.anim.Tween
import game.engine.base.anim.cloneTween

class Parallel(vararg tweens: Tween) : Tween() {
    val lst = ArrayList<Tween>()
    var firstExecute = false

    init {
        tweens.forEach { lst.add(it.headTween) }
    }

    override fun clone(): Tween {
        val tweens = lst.map { it.cloneTween() }.toTypedArray()
        return Parallel(*tweens)
    }


    override fun initialize(node: Node) {
        lst.forEach {
            it.target = node
            it.initialize(node)
        }
    }

    override fun execute(dt: Float) {
        val target = target!!
        if (!firstExecute) {
            initialize(target)
            firstExecute = true
        }

        // Writing lst[index] only replaces an element, so this loop is not disturbed, and the
        // replacement first runs on the next frame.
        lst.forEachIndexed { index, it ->
            it.execute(dt)
            if (it.end) {
                if (it.nextTween == null) {
                    it.allEnd = true
                } else {
                    lst[index] = it.nextTween!!
                    lst[index].target = target
                }

            }
        }
        val iterator = lst.iterator()
        while (iterator.hasNext()) {
            val tween = iterator.next()
            if (tween.allEnd) {
                iterator.remove()
            }
        }

        if (lst.size < 1) {
            end = true
        }
    }


}
