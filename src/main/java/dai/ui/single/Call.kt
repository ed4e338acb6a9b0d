package dai.ui.single

import android.view.View
import dai.ui.UITween

/**
 * Runs action once on the target view on the first execute, then ends.
 */
class Call(val action: (View) -> Unit): UITween() {

  override fun execute(dt: Float) {
    action(target!!)
    end = true
  }

  override fun clone(): UITween = Call(action)
}
