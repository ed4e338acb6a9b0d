/*
 * Moves the target node in a straight line to a fixed point over duration. The first execute reads
 * the start position and fixes a speed per unit time, and each later frame adds speed times dt.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

open class MoveTo(val duration: Float, var dstX: Float, var dstY: Float) : Tween() {
    override fun clone(): Tween {
        return MoveTo(duration, dstX, dstY)
    }
    var cx = 0f
    var cy = 0f
    var px = 0f
    var py = 0f
    var elapsedTime = 0f
    var firstExecute = false

    override fun initialize(node: Node) {
        cx = node.x
        cy = node.y
        px = (dstX - node.x) / duration
        py = (dstY - node.y) / duration
        elapsedTime = 0f
    }

    override fun execute(dt: Float) {
        val target = target!!
        if (!firstExecute) {
            initialize(target)
            firstExecute = true
        }
        elapsedTime += dt
        // Once time is up, the position is set exactly to the destination, so a last step that
        // overshoots never shows.
        if (elapsedTime >= duration) {
            target.x = dstX
            target.y = dstY
            end = true
        } else {
            cx += px * dt
            cy += py * dt
            target.x = cx
            target.y = cy
        }
    }

}
