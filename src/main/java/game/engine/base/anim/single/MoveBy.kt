/*
 * Moves by an offset instead of to a point: x=10, dx=30 and duration 2 give dstX=40 at 15 per unit
 * time.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

class MoveBy(
    duration: Float,
    val dx: Float,
    val dy: Float
) : MoveTo(duration, 0f, 0f) {
    override fun clone(): Tween {
        return MoveBy(duration, dx, dy)
    }


    override fun initialize(node: Node) {
        cx = node.x
        cy = node.y
        dstX = node.x + dx
        dstY = node.y + dy
        px = dx / duration
        py = dy / duration
        elapsedTime = 0f
    }
}
