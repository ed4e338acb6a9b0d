/*
 * A view animation step, linked into a chain through nextTween, with each step pointing back to
 * the chain's first step through headTween. runBy registers that first step with the manager,
 * which moves along the links. cloneTween copies the whole chain and returns the new first step.
 */
package dai.ui

import android.view.View

abstract class UITween {
    var target:View ?= null
    var nextTween:UITween ?= null
    var end = false
    var allEnd = false
    // First tween of the chain this tween belongs to
    var headTween: UITween = this
    open fun initialize(node:View) {

    }
    fun runBy (pTarget:View, tweenModel: UITweenModel) : UITween
    {
        val headTween = this.headTween
        headTween.target = pTarget
        tweenModel.tweenManager.addTween(headTween)
        return this
    }
    abstract fun clone():UITween
    abstract fun execute(dt:Float)
}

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
