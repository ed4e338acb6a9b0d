/*
 * Fades the target view's alpha linearly to dstAlpha over duration. The starting alpha and the
 * rate per time unit are read on the first execute call.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

open class AlphaTo(val duration: Float, var dstAlpha: Float): UITween() {
  var elapsedTime = 0f
  var firstExecute = false
  var pa: Float = 0f
  var ca = 1.0f

  override fun initialize(node: View) {
    ca = node.alpha
    pa = (dstAlpha - node.alpha) / duration
    elapsedTime = 0f
  }

  override fun execute(dt: Float) {
    val target = target!!
    if (!firstExecute) {
      initialize(target)
      firstExecute = true
    }

    elapsedTime += dt

    // Once elapsed time reaches duration, alpha is set straight to dstAlpha rather than adding
    // pa*dt, so a large final dt cannot overshoot.
    if (elapsedTime >= duration) {
      target.alpha = dstAlpha
      end = true
      return
    }

    ca += pa * dt
    target.alpha = ca
  }

  override fun clone(): UITween = AlphaTo(duration, dstAlpha)
}
