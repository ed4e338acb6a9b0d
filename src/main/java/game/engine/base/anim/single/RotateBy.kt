package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

class RotateBy(
    duration: Float,
    val dxDegrees: Float) : RotateTo(duration, 0f) {
    override fun clone(): Tween {
        return RotateBy(duration, dxDegrees)
    }

    /**
     * The target is the current angle plus dxDegrees. For example, 30 + 90 gives dstDegrees=120.
     */
    override fun initialize(node: Node) {
        cx = node.degrees
        dstDegrees = cx + dxDegrees
        px = dxDegrees / duration
        elapsedTime = 0f
    }


}
