/*
 * Represents one tile of a proverb-filling board: either a content cell or a selection-region
 * cell, each backed by a FrameLayout and a TextView. Content cells use contentClicked to move the
 * fragment's current cell. Selection cells use selRegionClicked, which lifts their word into the
 * current cell, checks the proverbs running through it and plays right or wrong animations.
 * putWordDown and putWordUpTo move words between the two regions.
 */
package com.cy.game

import android.graphics.Color
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.garterex.tools.MyLog
import dai.ui.call
import dai.ui.delay
import dai.ui.moveBy
import dai.ui.scaleTo
import dai.ui.single.Call
import dai.ui.single.MoveBy

/**
 * frameLayout and textView default to null but must be set before state changes or any click or
 * animation runs, since each of these dereferences them with !!.
 */
class Item(val gameFragment: CyGameFragment, //反向指针
           val xIdx: Int = -1, val yIdx: Int = -1, var enable: Boolean = false,
           var value: String = "",  //内容
           var frameLayout: FrameLayout? = null, // 外层容器
           var textView: TextView? = null//内部TextView
) {
    /**
     * Only a real change touches the view. States with resId 0 call setBackgroundResource(0),
     * which removes the background.
     */
    var state = ItemState.InvalidBg
        set(value) {
            if (field != value) {
                field = value
                textView!!.setBackgroundResource(value.resId)
            }
        }

    private fun contentClicked() {
        val otherItem = gameFragment.curItem
        val otherValue = otherItem.value

        // Tapping the current cell itself sends its word back to the selection region, if it holds
        // one.
        if (otherItem.xIdx == xIdx && otherItem.yIdx == yIdx) {
            //临时向上退回逻辑
            if (otherValue != "") {
                otherItem.putWordDown()
            }
        } else {
            // Otherwise the old current cell gets a plain background by content: empty becomes
            // WaitFillBg, filled becomes ContentFillBg. A filled tapped cell returns its word
            // first, then becomes current.
            if (otherValue == "") {
                otherItem.state = ItemState.WaitFillBg
            } else {
                otherItem.state = ItemState.ContentFillBg
            }
            if (value !="") {
                putWordDown()
            }
            gameFragment.curItem = this
        }
    }

    fun registerClickEvent() {
        frameLayout!!.setOnClickListener {
            MyLog.info("内容区域 clicked")
            contentClicked()
        }
    }

    private fun selRegionClicked() {
        val board = gameFragment.board
        val otherItem = gameFragment.curItem
        var needPlayErrorAnim = false
        // A word already in the current cell is returned first, so putWordUpTo never overwrites
        // it.
        if(otherItem.value != "") {
            otherItem.putWordDown()
        }

        putWordUpTo(otherItem)
        val finds = board.findRelatedProverbs(otherItem)
        // With two related proverbs, each fully filled one is judged on its own. With any other
        // count, only the first result is used.
        if (finds.size == 2) {
            val first = finds[0]
            val second = finds[1]
            val b1 = first.isFill(board)
            val b2 = second.isFill(board)
            if (b1 && b2) {
                if (!first.isRightFill(board) || !second.isRightFill(board)) {
                    needPlayErrorAnim = true
                    first.playWrongAnim(board)
                    second.playWrongAnim(board)
                } else {
                    first.playRightAnim(board, 0f)
                    second.playRightAnim(board, 0.4f)
                }
            } else if (b1) {
                if (!first.isRightFill(board)) {
                    needPlayErrorAnim = true
                    first.playWrongAnim(board)
                } else {
                    first.playRightAnim(board, 0f)
                }

            } else if (b2) {
                if (!second.isRightFill(board)) {
                    needPlayErrorAnim = true
                    second.playWrongAnim(board)
                } else {
                    second.playRightAnim(board, 0f)
                }
            }
        } else {
            val first = finds[0]
            if (first.isRightFill(board)) {
                first.playRightAnim(board, 0f)
            } else {
                if (first.isFill(board)) {
                    needPlayErrorAnim = true
                    first.playWrongAnim(board)
                }
            }
        }
        // A wrong fill turns the word red and leaves curItem unchanged. Only an error-free move
        // checks for a win, showing the win dialog after a 0.5 delay, or else advances the cursor
        // via updateCurItem.
        if (needPlayErrorAnim) {
            otherItem.textView!!.setTextColor(Color.RED)
        } else {
            if (board.checkWin()) {
                MyLog.info("============= 游戏过关!")
                gameFragment.cyAct.model.delayRun(0.5f){
                    gameFragment.showWinDialog()
                }
            } else{
                gameFragment.updateCurItem(otherItem)
            }
        }
    }

    fun registerSelRegionClickEvent() {
        frameLayout!!.setOnClickListener {
            MyLog.info("选择区域  clicked!")
            selRegionClicked()
        }
    }

    fun playConfirmAnim(dt: Float) {
        // Disables clicks at once and waits dt. It then sets white text and the FillRight state,
        // then pulses to 1.2 scale and back, each step lasting kAnimTime.
        val action = Call { frameLayout!!.isClickable = false }
                .delay(dt)
                .call { textView!!.setTextColor(Color.WHITE); state  = ItemState.FillRight } //拼对的时候文字默认黑色,改成白色
                .scaleTo(kAnimTime, 1.2f, 1.2f).scaleTo(kAnimTime, 1f, 1f)
        action.runBy(frameLayout!!,gameFragment.tweenModel)
    }

    fun playErrorAnim() {
        // Shakes 10 units right, left, right, left, then a zero move, for a net offset of 0. Five
        // steps of kWrongAnimTime 0.05 make 0.25 in total.
        val scale = 10f
        val shake = MoveBy(kWrongAnimTime, scale, 0f)
            .moveBy(kWrongAnimTime, -scale, 0f).moveBy(kWrongAnimTime, scale, 0f)
            .moveBy(kWrongAnimTime, -scale, 0f).moveBy(kWrongAnimTime, 0f, 0f)
        shake.runBy(frameLayout!!,gameFragment.tweenModel)
    }

    val composeIdx: Int get() {
        // Gives a row-major index: with xIdx 2, yIdx 3 and a ContentColumn of 9, the result is 21.
        return xIdx * Board.ContentColumn + yIdx
    }

    fun putWordDown() {
        // Sends this cell's word to the first empty selection cell and re-enables that cell's
        // clicks. This cell is then reset to an empty WaitFillBg with black text, which clears any
        // red error color.
        val emptySelItem = gameFragment.board.findFirstEmptySelItem()
        emptySelItem.value = value
        emptySelItem.textView!!.text = emptySelItem.value;
        emptySelItem.state = ItemState.DefaultSelRegionBg
        emptySelItem.frameLayout!!.isClickable = true

        value = ""
        textView!!.text = ""
        textView!!.setTextColor(Color.BLACK)
        state = ItemState.WaitFillBg
    }

    fun putWordUpTo(item: Item) {
        // Moves this selection cell's word into item, then empties and disables this cell so it
        // cannot be tapped while blank.
        item.value = value
        item.textView!!.text = value
        item.state = ItemState.ContentFillBg
        value = ""
        textView!!.text = ""
        state = ItemState.InvalidBg
        frameLayout!!.isClickable = false
    }


    companion object {
        /**
         * These are the step durations for the confirm pulse and for each of the five shake moves.
         */
        const val kAnimTime = 0.02f
        const val kWrongAnimTime = 0.05f
    }
}
