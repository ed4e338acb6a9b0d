/*
 * Turns the target node's degrees linearly to a fixed angle over duration, with the speed fixed
 * from the angle read on the first execute. The difference is used as is, so going from 350 to 10
 * turns back 340 degrees rather than forward 20.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

open class RotateTo(val duration: Float, var dstDegrees: Float) : Tween() {
    override fun clone(): Tween {
        return RotateTo(duration, dstDegrees)
    }

    var cx = 0f
    var px = 0f
    var elapsedTime = 0f
    var firstExecute = false


    override fun initialize(node: Node) {
        cx = node.degrees
        px = (dstDegrees - node.degrees) / duration
        elapsedTime = 0f
    }

    override fun execute(dt: Float) {
        val target = target!!
        if (!firstExecute) {
            initialize(target)
            firstExecute = true
        }
        elapsedTime += dt
        // The last frame snaps to dstDegrees, so float drift from adding px*dt is not left behind.
        if (elapsedTime >= duration) {
            target.degrees = dstDegrees
            end = true
        } else {
            cx += px * dt
            target.degrees = cx
        }
    }

}
