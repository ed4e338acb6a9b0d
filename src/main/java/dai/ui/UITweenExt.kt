/*
 * Chaining builders: each one creates a step and stores it as the receiver's nextTween, replacing
 * any step already there. It gives the step the receiver's headTween and returns it, so calls read
 * left to right. For example, a.delay(1f).alphaTo(0.5f, 0f) builds a, then Delay, then AlphaTo,
 * all with head a. Calling runBy on the returned AlphaTo still registers a. Arguments go unchanged
 * to the step constructors.
 */
package dai.ui

import android.view.View
import dai.ui.composition.Parallel
import dai.ui.composition.Repeat
import dai.ui.single.AlphaTo
import dai.ui.single.Call
import dai.ui.single.Delay
import dai.ui.single.MoveBy
import dai.ui.single.MoveTo
import dai.ui.single.RotateBy
import dai.ui.single.RotateTo
import dai.ui.single.ScaleBy
import dai.ui.single.ScaleTo

fun UITween.moveTo(duration: Float, dstX: Float, dstY: Float) = let {
    nextTween  = MoveTo(duration, dstX, dstY)
    (nextTween as MoveTo).headTween = headTween
    nextTween!!
}
fun UITween.moveBy(duration: Float, dx: Float, dy: Float) = let {
    nextTween  = MoveBy(duration, dx, dy)
    (nextTween as MoveBy).headTween = headTween
    nextTween!!
}
fun UITween.scaleTo (duration: Float, dstSx: Float, dstSy: Float) = let {
    nextTween = ScaleTo(duration, dstSx, dstSy);
    (nextTween as ScaleTo).headTween = headTween
    nextTween!!
}

fun UITween.scaleBy(duration: Float, dxSx: Float, dxSy: Float) = let {
    nextTween = ScaleBy(duration, dxSx, dxSy);
    (nextTween as ScaleBy).headTween = headTween
    nextTween!!
}
fun UITween.rotateTo (duration: Float, dstDegrees: Float) = let {
     nextTween = RotateTo(duration,dstDegrees )
     (nextTween as RotateTo).headTween = headTween
     nextTween!!
}
fun UITween.rotateBy   (duration: Float, dxDegrees:Float) = let {
     nextTween = RotateBy(duration, dxDegrees)
     (nextTween as RotateBy).headTween = headTween
     nextTween!!
}
fun UITween.alphaTo   (duration: Float, dstAlpha:Float ) = let {
     nextTween  = AlphaTo(duration, dstAlpha)
     (nextTween as AlphaTo).headTween = headTween
     nextTween!!
}
fun UITween.delay (t:Float)  = let {
    nextTween  = Delay(t)
    (nextTween as Delay).headTween = headTween
    nextTween!!
}
fun UITween.call   (action:(View)->Unit) = let{
    nextTween = Call(action)
    (nextTween as Call).headTween = headTween
    nextTween!!
}
/**
 * The given tweens go to Parallel as they are, with no cloning or head rewiring here.
 */
fun UITween.parallel(vararg tween:UITween) = let {
    nextTween =  Parallel(*tween)
    (nextTween as Parallel).headTween = headTween
    nextTween!!
}
/**
 * The inner tween keeps its own chain links and head, and only the new Repeat step joins this
 * chain.
 */
fun UITween.repeat   (count:Int, tween:UITween) = let  {
    nextTween = Repeat(count,tween)
    (nextTween as Repeat).headTween = headTween
    nextTween!!
}
