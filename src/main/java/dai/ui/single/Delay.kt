package dai.ui.single

import dai.ui.UITween

/**
 * Ends once the summed dt reaches t, and changes no view on the way.
 */
class Delay(val t: Float): UITween() {
  var elapseTime = 0f

  override fun execute(dt: Float) {
    elapseTime += dt
    if (elapseTime >= t) {
      end = true
    }
  }

  override fun clone(): UITween = Delay(t)
}
