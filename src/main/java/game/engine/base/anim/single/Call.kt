/*
 * Calls action on the target on its first execute and ends in that same frame.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

class Call(val action: (Node) -> Unit) : Tween() {
    override fun clone(): Tween {
        return Call(action)
    }

    override fun execute(dt: Float) {
        action(target!!)
        end = true
    }
}
