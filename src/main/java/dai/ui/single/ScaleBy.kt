package dai.ui.single

import android.view.View
import dai.ui.UITween

class ScaleBy(duration: Float, val dxSx: Float, val dxSy: Float): ScaleTo(duration, 0f, 0f) {

  override fun initialize(node: View) {
    csx = node.scaleX
    csy = node.scaleY

    // Factors multiply the scale at first run: scale 2 with factor 1.5 targets 3.
    dstSx = csx * dxSx
    dstSy = csy * dxSy

    // dxSx/dxSy are factors, so the per-second step is the distance to the target scale
    psx = (dstSx - csx) / duration
    psy = (dstSy - csy) / duration

    elapsedTime = 0f
  }

  override fun clone(): UITween = ScaleBy(duration, dxSx, dxSy)
}
