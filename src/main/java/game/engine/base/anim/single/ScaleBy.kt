/*
 * Scales by a factor rather than to a value: sx=2 with dxSx=1.5 and duration 1 gives dstSx=3 and
 * psx=1.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

class ScaleBy(
    duration: Float,
    val dxSx: Float,
    val dxSy: Float
) : ScaleTo(duration, 0f, 0f) {
    override fun clone(): Tween {
        return ScaleBy(duration, dxSx, dxSy)
    }

    override fun initialize(node: Node) {
        csx = node.sx
        csy = node.sy
        dstSx = csx * dxSx
        dstSy = csy * dxSy
        // step towards the multiplied target scale
        psx = (dstSx - csx) / duration
        psy = (dstSy - csy) / duration
        elapsedTime = 0f
    }
}
