/*
 * Turns the view's rotation linearly to dstDegrees over duration. The start angle is taken on the
 * first execute call, and the rotation is set to dstDegrees at the end.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

open class RotateTo(val duration: Float, var dstDegrees: Float): UITween() {
  var cx = 0f
  var elapsedTime = 0f
  var firstExecute = false
  var px: Float = 0f

  override fun initialize(node: View) {
    cx = node.rotation

    // Angles do not wrap, so going from rotation 350 to dstDegrees 10 turns back through 340
    // degrees.
    px = (dstDegrees - node.rotation) / duration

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
      target.rotation = dstDegrees
      end = true
      return
    }

    cx += px * dt
    target.rotation = cx
  }

  override fun clone(): UITween = RotateTo(duration, dstDegrees)
}
