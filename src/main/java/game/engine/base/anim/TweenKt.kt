@file:JvmName("TweenKt")

package game.engine.base.anim

/*
    克隆Tween组，该对象需为执行类对象
 */
fun Tween.cloneTween(): Tween {
    // This starts from the head, not this, so the whole chain is copied whichever link it is
    // called on.
    var tempTween = headTween.clone()
    val headTween = tempTween
    var aTween = this.headTween.nextTween
    while (aTween != null) {
        val aT = aTween.clone()
        tempTween.nextTween = aT
        aT.headTween = headTween
        tempTween = aT
        aTween = aTween.nextTween
    }
    return headTween
}
