/*
 * Ends once the summed dt reaches t; with t=1 and dt=0.4 that is the third frame.
 */
package game.engine.base.anim.single

import game.engine.base.anim.Tween

class Delay(val t: Float) : Tween() {
    var elapseTime = 0f
    override fun clone(): Tween {
        return Delay(t)
    }

    override fun execute(dt: Float) {
        elapseTime += dt
        if (elapseTime >= t) {
            end = true
        }
    }

}
