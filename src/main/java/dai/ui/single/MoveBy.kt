/*
 * Moves the view by an offset taken from its position at the first execute, e.g. x 10 with dx 5
 * gives dstX 15.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

class MoveBy(duration: Float, private val dx: Float, private val dy: Float): MoveTo(duration, 0f, 0f) {

  override fun initialize(node: View) {
    cx = node.x
    cy = node.y
    dstX = node.x + dx
    dstY = node.y + dy

    px = dx / duration
    py = dy / duration

    elapsedTime = 0f
  }

  override fun clone(): UITween = MoveBy(duration, dx, dy)
}
