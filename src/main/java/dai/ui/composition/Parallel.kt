/*
 * Runs several tween chains side by side on one view. Each constructor argument adds its head
 * tween, each execute steps every chain once, and the group ends when no chains are left.
 */
package dai.ui.composition

import android.view.View
import dai.ui.UITween
import dai.ui.cloneTween

class Parallel(vararg tweens: UITween) : UITween() {
    val lst = ArrayList<UITween>()
    var firstExecute = false

    init {
        for (t in tweens) lst.add(t.headTween)
    }

    override fun initialize(node: View) {
        for (t in lst) {
            t.target = node
            t.initialize(node)
        }
    }

    override fun execute(dt: Float) {
        val node = target!!
        if (!firstExecute) {
            initialize(node)
            firstExecute = true
        }

        val size = lst.size
        for (idx in 0..<size) {
            val tween = lst[idx]
            tween.execute(dt)
            if (tween.end) {
                // A finished tween either passes its slot to the next tween in its chain, aimed at
                // the same view, or marks its chain done.
                if (tween.nextTween == null) {
                    tween.allEnd = true
                } else {
                    lst[idx] = tween.nextTween!!
                    lst[idx].target = node
                }
            }
        }

        // Finished chains are removed after the loop, so indices stay valid while the chains are
        // stepped.
        lst.removeAll { it.allEnd }
        if (lst.size < 1) end = true
    }

    override fun clone(): UITween {
        return Parallel(
            *Array(lst.size) {
                lst[it].cloneTween()
            }
        )
    }
}
