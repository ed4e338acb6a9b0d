/*
 * Scales the target node linearly to a fixed sx and sy over duration, with the rate per unit time
 * fixed from the scale read on the first execute. ScaleBy reuses this stepping.
 */
package game.engine.base.anim.single

import game.engine.base.Node
import game.engine.base.anim.Tween

open class ScaleTo(val duration: Float, var dstSx: Float, var dstSy: Float) : Tween() {
    var csx = 0f
    var csy = 0f
    var psx = 0f
    var psy = 0f
    var elapsedTime = 0f
    /**
     * The flag is kept per instance so setup runs once, and clone builds a new instance with this
     * flag false.
     */
    var firstExecute = false

    override fun clone(): Tween {
        return ScaleTo(duration, dstSx, dstSy)
    }

    override fun initialize(node: Node) {
        csx = node.sx
        csy = node.sy
        psx = (dstSx - node.sx) / duration
        psy = (dstSy - node.sy) / duration
        elapsedTime = 0f
    }

    override fun execute(dt: Float) {
        val target = target!!
        if (!firstExecute) {
            initialize(target)
            firstExecute = true
        }
        elapsedTime += dt
        if (elapsedTime >= duration) {
            target.sx = dstSx
            target.sy = dstSy
            end = true
        } else {
            csx += psx * dt
            csy += psy * dt
            target.sx = csx
            target.sy = csy
        }
    }

}
