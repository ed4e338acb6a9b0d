@file:JvmName("UITweenKt")

package dai.ui

/**
 * Copies the chain starting from its head, whichever link this is, and returns the new head.
 */
fun  UITween.cloneTween() : UITween {
    val newHead = this.headTween.clone()
    var nextOne = this.headTween.nextTween
    var currTween = newHead
    while (nextOne != null) {
        val cloned = nextOne.clone()
        currTween.nextTween = cloned
        cloned.headTween = newHead
        nextOne = nextOne.nextTween
        currTween = cloned
    }
    return newHead
}
