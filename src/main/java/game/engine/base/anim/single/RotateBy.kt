package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

class RotateBy(
    duration: Float,
    val dxDegress: Float) : RotateTo(duration, 0f) {
    override fun clone(): Tween {
        return RotateBy(duration, dxDegress)
    }

    /**
     * The target is the current angle plus dxDegress. For example, 30 + 90 gives dstDegress=120.
     */
    override fun initialize(node: Node) {
        cx = node.degress
        dstDegress = cx + dxDegress
        px = dxDegress / duration
        elapsedTime = 0f
    }


}
