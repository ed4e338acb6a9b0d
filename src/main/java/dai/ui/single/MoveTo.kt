/*
 * Moves the target view in a straight line to (dstX, dstY) over duration. MoveBy keeps this
 * stepping and replaces only initialize.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

open class MoveTo(val duration: Float, var dstX: Float, var dstY: Float): UITween() {
  var cx = 0f
  var cy = 0f
  var elapsedTime = 0f
  var firstExecute = false
  var px: Float = 0f
  var py: Float = 0f

  override fun initialize(node: View) {
    cx = node.x
    cy = node.y

    // This is the velocity per time unit: from x 0 to dstX 100 over duration 2 it is 50, so a dt
    // of 0.5 moves x by 25.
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

    if (elapsedTime >= duration) {
      target.x = dstX
      target.y = dstY
      end = true
      return
    }

    cx += px * dt
    cy += py * dt
    target.x = cx
    target.y = cy
  }

  override fun clone(): UITween = MoveTo(duration, dstX, dstY)
}
