/*
 * A tappable reward sprite whose bitmap and animation follow three states: claimed, claimable once
 * curValue reaches targetValue, or not yet claimable. updateState must run whenever progress
 * changes and needs a current scene. isConsumeTouchEvent reacts only in the CanGet state and opens
 * the claim dialog for idx.
 */
package com.zp.game

import android.graphics.Bitmap
import game.engine.base.Director
import game.engine.base.Node
import game.engine.base.Sprite
import game.engine.base.anim.delay
import game.engine.base.anim.repeat
import game.engine.base.anim.rotateTo
import game.engine.base.anim.scaleTo
import game.engine.base.anim.composition.Parallel
import game.engine.base.anim.single.Delay
import game.engine.base.anim.single.RotateTo
import game.engine.base.anim.single.ScaleTo

class ZpHb(
    val idx: Int,
    val alreadyGetBitmap: Bitmap,
    val activeBitmap: Bitmap,
    val inActiveBitmap: Bitmap,
    val targetValue: Int,
    private var state: ZpHbState = ZpHbState.CanNotGet
) : Sprite(inActiveBitmap) {

    //更新状态
    fun updateState(awardState: Int, curValue: Int) {
        val scene = Director.instance.curScene!!
        // Clears this node's tweens first so that the wobble started by an earlier claimable call
        // does not keep running after the state changes.
        scene.tweenManager.removeTweenByNode(this)
        // A claimed award takes precedence over progress: awardState 1 with curValue above
        // targetValue still shows alreadyGetBitmap.
        if (awardState > 0) {  //已领取
            state = ZpHbState.AlreadyGet
            bitmap = alreadyGetBitmap
        } else {
            if (curValue >= targetValue) {//可领取
                state = ZpHbState.CanGet
                bitmap = activeBitmap
                // Pulse lasting 1.0 s per pass: 0.25 s down to 0.8, 0.25 s back to 1, then a 0.5 s
                // hold.
                val tw = ScaleTo(0.25f, 0.8f, 0.8f)
                    .scaleTo(0.25f, 1f, 1f)
                    .delay(0.5f)

                // Twelve steps of 0.1 s (1.2 s in all) swing between -5 and 5 degrees and end at
                // 0, so the sprite comes to rest upright.
                val rotateTw = RotateTo(0.1f, -5f)
                    .rotateTo(0.1f, -5f)
                    .rotateTo(0.1f, 5f)
                    .rotateTo(0.1f, -5f)
                    .rotateTo(0.1f, 5f)
                    .rotateTo(0.1f, -5f)
                    .rotateTo(0.1f, 5f)
                    .rotateTo(0.1f, -5f)
                    .rotateTo(0.1f, 5f)
                    .rotateTo(0.1f, -5f)
                    .rotateTo(0.1f, 5f)
                    .rotateTo(0.1f, 0f)


                val anim = Delay(0.2f).repeat(-1, Parallel(tw, rotateTw))
                anim.runBy(this)

            } else {//不可领取
                state = ZpHbState.CanNotGet
                bitmap = inActiveBitmap
            }
        }
    }

    //能否领取
    private fun canGet(): Boolean {
        return state == ZpHbState.CanGet
    }

    //判断点击是否在区域内
    fun isConsumeTouchEvent(touchX: Float, touchY: Float): Boolean {
        if (!canGet()) return false
        // The bounding box is local to the parent, so it is mapped to world space before the touch
        // is tested; a sprite without a parent throws here.
        val bounds = Node.transformLocalRectToWorldRect(parent!!, boundingBox)
        //点击事件消耗了
        val ret = bounds.contains(touchX, touchY)
        if (ret) {
            (Director.instance.gameApp.activity as ZpGame).apply {
                handler.post {
                    PacketDialog(this, idx).also { dialog -> dialog.show() }
                }
            }
        }
        return ret
    }

}
