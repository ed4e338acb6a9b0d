/*
 * Scales the view linearly to (dstSx, dstSy) over duration. ScaleBy keeps execute and only swaps
 * initialize so that it can work out the targets as factors.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

open class ScaleTo(val duration: Float, var dstSx: Float, var dstSy: Float): UITween() {
  var csx = 0f
  var csy = 0f
  var elapsedTime = 0f
  var firstExecute = false
  var psx: Float = 0f
  var psy: Float = 0f

  override fun initialize(node: View) {
    csx = node.scaleX
    csy = node.scaleY

    // Going from scale 1 to 2 over a duration of 0.5 gives psx 2 per time unit.
    psx = (dstSx - csx) / duration
    psy = (dstSy - csy) / duration

    elapsedTime = 0f
  }

  override fun execute(dt: Float) {
    val target = target!!
    if (!firstExecute) {
      initialize(target)
      firstExecute = true
    }

    elapsedTime += dt

    // At or past duration, both scales are set to their targets and end is set, so rounding left
    // in the summed steps does not remain.
    if (elapsedTime >= duration) {
      target.scaleX = dstSx
      target.scaleY = dstSy
      end = true
      return
    }

    csx += psx * dt
    csy += psy * dt
    target.scaleX = csx
    target.scaleY = csy
  }

  override fun clone(): UITween = ScaleTo(duration, dstSx, dstSy)
}
