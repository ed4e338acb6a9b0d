/*
 * These builder extensions append one step to a tween chain. Each one creates the step, links it
 * as this tween's nextTween, gives it the same head and returns it so calls can be chained.
 * Because runBy and cloneTween work from the head, a chain built like
 * a.moveTo(...).delay(...).call(...) can be started or copied from its last link.
 */
package game.engine.base.anim

import game.engine.base.Node
import game.engine.base.anim.composition.Parallel
import game.engine.base.anim.composition.Repeat
import game.engine.base.anim.single.Call
import game.engine.base.anim.single.Delay
import game.engine.base.anim.single.MoveBy
import game.engine.base.anim.single.MoveTo
import game.engine.base.anim.single.RotateBy
import game.engine.base.anim.single.RotateTo
import game.engine.base.anim.single.ScaleBy
import game.engine.base.anim.single.ScaleTo

/*
   移动到指定的位置
 * duration 执行的时间，dstX目标的X坐标，dstY目标的Y坐标
 */
fun Tween.moveTo(duration: Float, dstX: Float, dstY: Float): Tween {
    // Any existing nextTween is replaced, so calling two builders on the same tween keeps only the
    // second step.
    nextTween = MoveTo(duration, dstX, dstY)
    (nextTween as MoveTo).headTween = headTween
    // The assertion cannot fail here, because nextTween was just assigned.
    return nextTween!!
}

/*
  移动一段距离
  * duration执行的时间 dx 目标的X坐标变化，dy目标的Y坐标变化
 */
fun Tween.moveBy(duration: Float, dx: Float, dy: Float): Tween {
    nextTween = MoveBy(duration, dx, dy)
    (nextTween as MoveBy).headTween = headTween
    return nextTween!!
}

/*
   移动到指定的缩放
 * duration 执行的时间，dstX目标的X方向缩放，dstY目标的Y方向缩放
 */
fun Tween.scaleTo(duration: Float, dstSx: Float, dstSy: Float): Tween {
    nextTween = ScaleTo(duration, dstSx, dstSy)
    (nextTween as ScaleTo).headTween = headTween
    return nextTween!!
}


/*
  通过一定比例进行缩放
  * duration执行的时间 dxSx 目标的X方向缩放变化，dxSy目标的Y方向缩放变化
 */
fun Tween.scaleBy(duration: Float, dxSx: Float, dxSy: Float): Tween {
    nextTween = ScaleBy(duration, dxSx, dxSy)
    (nextTween as ScaleBy).headTween = headTween
    return nextTween!!
}


/*
  旋转到指定的角度
 * duration 执行的时间，dstDegrees目标的角度
 */
fun Tween.rotateTo(duration: Float, dstDegrees: Float): Tween {
    nextTween = RotateTo(duration, dstDegrees)
    (nextTween as RotateTo).headTween = headTween
    return nextTween!!
}


/*
  通过一定角度进行旋转
  * duration执行的时间 dxDegrees 目标的角度变化
 */
fun Tween.rotateBy(duration: Float, dxDegrees: Float): Tween {
    nextTween = RotateBy(duration, dxDegrees)
    (nextTween as RotateBy).headTween = headTween
    return nextTween!!
}
/*
    延时
 */

fun Tween.delay(t: Float): Tween {
    nextTween = Delay(t)
    (nextTween as Delay).headTween = headTween
    return nextTween!!
}

/*
    执行方法
 */
fun Tween.call(action: (Node) -> Unit): Tween {
    nextTween = Call(action)
    (nextTween as Call).headTween = headTween
    return nextTween!!
}

/*
    并行，多个并行的tween
 */

fun Tween.parallel(vararg tween: Tween): Tween {
    // Only the Parallel step gets this chain's head here; this function leaves the given tweens'
    // own links untouched.
    nextTween = Parallel(*tween)
    (nextTween as Parallel).headTween = headTween
    return nextTween!!
}

/*
    重复，某个tween执行多少次数
 */
fun Tween.repeat(count: Int, tween: Tween): Tween {
    // Only the Repeat step gets this chain's head here; this function leaves the inner tween's
    // head as it is.
    nextTween = Repeat(count, tween)
    (nextTween as Repeat).headTween = headTween
    return nextTween!!
}
