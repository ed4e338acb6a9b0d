/*
 * Tweens form a singly linked chain in which each step points to the next step and to the chain's
 * head. runBy binds the head to a node and hands it to the current scene's manager. cloneTween
 * copies every step into a new chain whose links all point to the new head.
 */
package game.engine.base.anim

import game.engine.base.Director
import game.engine.base.Node
import game.engine.base.Scene

/*
    执行动作的抽象类
 */
abstract class Tween {
    abstract fun clone(): Tween

    open fun initialize(node: Node) {}
    abstract fun execute(dt: Float)
    var end = false /* 结束标识 */
    var allEnd = false
    var nextTween: Tween? = null
    var target: Node? = null
    var headTween: Tween = this //主体Tween

    fun runBy(pTarget: Node) {
        val head = headTween
        head.target = pTarget
        // This throws if no scene is current.
        val curScene: Scene = Director.instance.curScene!!
        curScene.tweenManager.addTween(head)
    }


}

/*
    克隆Tween组，该对象需为执行类对象
 */
fun Tween.cloneTween(): Tween {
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
