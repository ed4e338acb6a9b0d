/*
 * Rotates the view by dxDegrees from its rotation at the first execute, e.g. 30 plus 90 ends at
 * 120.
 */
package dai.ui.single

import android.view.View
import dai.ui.UITween

class RotateBy(duration: Float, val dxDegrees: Float): RotateTo(duration, 0f) {

  override fun initialize(node: View) {
    cx = node.rotation
    dstDegrees = dxDegrees + cx

    px = dxDegrees / duration

    elapsedTime = 0f
  }

  override fun clone(): UITween = RotateBy(duration, dxDegrees)
}
