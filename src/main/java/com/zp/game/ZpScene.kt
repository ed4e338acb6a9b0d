/*
 * Runs a prize-wheel scene: onEnter lays out the title, buttons, wheel and a bottom bar with a
 * progress bar and three red-packet nodes, and starts a light-blinking timer. A touch on the start
 * button picks the result up front through ZpLottery, and update then turns the wheel each frame
 * until it reaches that result's angle. When the spin ends, the result is written into the
 * activity's shared info object under its lock, the labels are refreshed and a result dialog is
 * posted to the activity's handler. All touches are ignored until updateUI has run once, because
 * only updateUI sets isReady.
 */
package com.zp.game

import android.graphics.Color
import android.graphics.Paint
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.dialogs.ZpParams
import com.garterex.dialogs.ZpResultDialog
import com.garterex.tools.AppConfig
import com.garterex.tools.MyLog
import game.engine.base.CoreUtil
import game.engine.base.Director
import game.engine.base.Label
import game.engine.base.Node
import game.engine.base.Scene
import game.engine.base.Sprite
import game.engine.base.Touch

class ZpScene : Scene() {
    /**
     * Set by roll before the spin starts and read with !! in update when it stops, so update must
     * never see bRolling true without a prior roll.
     */
    var selectedResult: ZpAwardType? = null
    var zpLottery = ZpLottery()

    var isReady = false

    /**
     * The wheel stops at one full turn plus the result's angle, measured from zero. The spin
     * starts from the wheel's current angle. For example, if the wheel was left at 450 it starts
     * at 90, and a result at 30 degrees gives a target of 390: that is 300 degrees, about 0.71 s
     * at 420 degrees per second.
     */
    fun roll() {
        val ret = zpLottery.genResult()
        selectedResult = ret

        targetDegrees = 360.0f + ret.degrees

        elapsedDegrees = normalizeDegrees(mSpPanZi.degrees)
        bRolling = true
    }

    override fun onTouch(touch: Touch) {
        // Only touch type 0 is handled; the buttons are checked in order and the first hit
        // returns.
        if (touch.type == 0) {
            if (isReady) {
                // The start button is skipped while spinning, but help, pieces, back and the red
                // packets still respond during a spin.
                if (!bRolling) {
                    // 按下转动按钮
                    val activity = Director.instance.gameApp.activity as ZpGame
                    val info = activity.mInfo!!
                    // resetCount is read under the same lock that update and updateUI take on
                    // info.
                    val resetCount = synchronized(info) {
                        info.resetCount
                    }
                    // The bounding box is local to the button's parent, so it is moved into world
                    // space before testing the touch point; mBtnStart sits inside the wheel
                    // background, not the scene.
                    if (Node.transformLocalRectToWorldRect(mBtnStart.parent!!, mBtnStart.boundingBox).contains(touch.x, touch.y)) {
                        // Above 8 a spin is free; from 1 to 8 a video ad must finish first; at 0
                        // only a toast is shown.
                        if (resetCount > 8) {
                            roll()
                        } else if (resetCount > 0) {
                            // The ad is started through the activity's handler, and roll runs only
                            // when the ad callback reports true.
                            activity.handler.post {
                                VideoAdUtil.playVideoAd(activity) {
                                    if (it) {
                                        Analyse.report("v_zp")
                                        roll()
                                    } else {
                                        AppUtil.toast("视频还未准备好!")
                                    }
                                }
                            }
                        } else {
                            AppUtil.toast("今日抽奖已达最大值!")
                        }
                        return
                    }
                }

                // 按下帮助按钮
                if (Node.transformLocalRectToWorldRect(mBtnHelp.parent!!, mBtnHelp.boundingBox).contains(touch.x, touch.y)) {
                    MyLog.elog("help btn clicked!")
                    with(Director.instance.gameApp.activity as ZpGame) {
                        handler.post {
                            HelperDialog(this).show()
                        }
                    }
                    return
                }

                // 按下碎片按钮
                if (Node.transformLocalRectToWorldRect(mBtnPiece.parent!!, mBtnPiece.boundingBox).contains(touch.x, touch.y)) {
                    MyLog.elog("piece btn clicked!")
                    with(Director.instance.gameApp.activity as ZpGame) {
                        handler.post {
                            PiecesDialog(this).show()
                        }
                    }
                    return
                }

                // 按下返回按钮
                if (Node.transformLocalRectToWorldRect(mBtnBack.parent!!, mBtnBack.boundingBox).contains(touch.x, touch.y)) {
                    Director.instance.gameApp.activity.finish()
                    return
                }

                // The red packets are tested last, and a consuming hit just ends handling here.
                if (mHb1.isConsumeTouchEvent(touch.x, touch.y)) {

                    return
                }

                if (mHb2.isConsumeTouchEvent(touch.x, touch.y)) {

                    return
                }

                if (mHb5.isConsumeTouchEvent(touch.x, touch.y)) {

                    return
                }
            }
        }
    }

    /**
     * These are assigned in onEnter, so they must not be touched before the scene enters.
     */
    lateinit var mRestLabel: Label
    lateinit var mBtnBack: Sprite
    lateinit var mBtnPiece: Sprite
    lateinit var mBtnHelp: Sprite
    lateinit var mSpPanZi: Sprite
    lateinit var mSpLight: Sprite
    lateinit var mBtnStart: Sprite
    lateinit var mHb1: ZpHb
    lateinit var mHb2: ZpHb
    lateinit var mHb5: ZpHb
    lateinit var mProgress: Progress

    override fun onEnter() {
        super.onEnter()

        val wa = Director.instance.windowAdapter
        val res = ZpGame.res

        fillBgBitmap = res.bgBitmap

        val titleSp = Sprite(res.titleBitmap)
        titleSp.y = wa.minY + 150.0f
        addChild(titleSp)

        val labelSp = Sprite(res.textBgBitmap)
        mRestLabel = Label("剩余次数:0次")
        mRestLabel.align = Paint.Align.CENTER
        mRestLabel.textColor = Color.WHITE
        labelSp.addChild(mRestLabel)
        labelSp.y = titleSp.y + 140.0f
        addChild(labelSp)

        // 左上角
        mBtnBack = Sprite(res.backBitmap)
        mBtnBack.x = wa.minX + 100
        mBtnBack.y = wa.minY + 150.0f
        addChild(mBtnBack)

        // 上边-> 右上角
        mBtnHelp = Sprite(res.helpBitmap).apply {
            sx = 1.2f
            sy = 1.2f
        }
        mBtnHelp.x = wa.maxX - 100.0f
        mBtnHelp.y = wa.minY + 150.0f
        addChild(mBtnHelp)

        // 帮助按钮下方，碎片按钮
        mBtnPiece = Sprite(res.pieceBitmap).apply {
            sx = 1.2f
            sy = 1.2f
        }
        mBtnPiece.x = wa.maxX - 100.0f
        mBtnPiece.y = mBtnHelp.y + 100.0f
        addChild(mBtnPiece)

        // 中部， 转盘
        Sprite(res.panziBgBitmap).let {
            mSpPanZi = Sprite(res.panziBitmap)
            it.addChild(mSpPanZi)

            mSpLight = Sprite(res.lightBitmap1)
            it.addChild(mSpLight)

            mBtnStart = Sprite(res.startBitmap)
            it.addChild(mBtnStart)

            // 将转盘添加到场景
            it.y = -150.0f
            addChild(it)
        }

        // 底部
        Sprite(res.extraBgBitmap).let {
            val textLabel = Label("抽奖次数", Paint.Align.LEFT)
            textLabel.textSize = res.bigTextSize
            textLabel.x = -477.0f
            textLabel.y = 108.0f
            it.addChild(textLabel)

            mProgress = Progress(res.pgFgBitmap, res.pgBgBitmap, 0.0f)
            mProgress.x = 100.0f
            mProgress.y = 108.0f
            it.addChild(mProgress)

            // 以下是计算打活动次数的红包位置 , ----------------------
            val mapPos = mProgress.worldPos
            mHb1 = ZpHb(0, res.alreadyGetBitmap, res.activeBitmap1, res.inActiveBitmap1, 5)
            it.addChild(mHb1)
            var pos = Node.transformWorldParentToLocalPos(mHb1.parent!!, mapPos)
            mHb1.y = pos.y - HbOffsetY
            mHb1.x = pos.x - 240

            mHb2 = ZpHb(1, res.alreadyGetBitmap, res.activeBitmap2, res.inActiveBitmap2, 15)
            it.addChild(mHb2)
            mHb2.x = pos.x
            mHb2.y = pos.y - HbOffsetY

            mHb5 = ZpHb(2, res.alreadyGetBitmap, res.activeBitmap5, res.inActiveBitmap5, 30)
            it.addChild(mHb5)
            mHb5.y = pos.y - HbOffsetY
            mHb5.x = pos.x + 360 - 52

            // 标签文字
            val label5 = Label( "5次")
            label5.align = Paint.Align.CENTER
            it.addChild(label5)
            label5.x = mHb1.x
            label5.y = mHb1.y + UsedCountOffsetY

            val label15 = Label( "15次")
            label15.align = Paint.Align.CENTER
            it.addChild(label15)
            label15.x = mHb2.x
            label15.y = mHb2.y + UsedCountOffsetY

            val label30 = Label( "30次")
            label30.align = Paint.Align.CENTER
            it.addChild(label30)
            label30.x = mHb5.x
            label30.y = mHb5.y + UsedCountOffsetY
            // 以上是计算打活动次数的红包位置 ----------------------

            it.y = wa.maxY - 300.0f
            addChild(it)
        }

        // Fires every 0.4 s for the scene's life and alternates the two light bitmaps only while
        // bRolling is true.
        scheduleCount(0.0f, Int.MAX_VALUE, 0.4f) {
            if (bRolling) {
                ++lightNum
                mSpLight.bitmap = if (lightNum % 2 == 0) ZpGame.res.lightBitmap1 else ZpGame.res.lightBitmap2
            }
        }
    }

    private var bRolling = false
    var lightNum = 0

    var targetDegrees = 0.0f
    var elapsedDegrees = 0.0f

    /**
     * AngleSpeed times dt is added every frame. The last frame snaps to the target so the wheel
     * shows the exact result angle, not an overshoot.
     */
    override fun update(dt: Float) {
        if (bRolling) {
            elapsedDegrees += AngleSpeed * dt
            if (elapsedDegrees >= targetDegrees) {
                elapsedDegrees = targetDegrees
                mSpPanZi.degrees = elapsedDegrees
                bRolling = false
                MyLog.elog("转动停止......")

                val result = selectedResult!!

                val activity = Director.instance.gameApp.activity as ZpGame
                val info = activity.mInfo!!

                // Recording the result, reporting it and refreshing the UI happen in one lock on
                // info, so the start button never reads a half-updated count.
                synchronized(info) {
                    info.increase(result.value, result.count)
                    AppUtil.appViewModel().zpReportResult(result.value, result.count)
                    updateUI(info)
                }

                // The dialog is created on the activity's handler rather than in this frame
                // callback.
                activity.handler.post {
                    ZpResultDialog(activity, ZpParams(result.imgResId, result.count)).show()
                }
            } else {
                mSpPanZi.degrees = elapsedDegrees
            }
        }
    }

    /**
     * Wraps into the range 0 to 360 with both ends kept: 750 becomes 30, -30 becomes 330, and 360
     * stays 360 because the loop needs a value strictly above it.
     */
    private fun normalizeDegrees(degrees: Float): Float {
        var deg = degrees
        while (deg > 360.0f) {
            deg -= 360.0f
        }
        while (deg < 0.0f) {
            deg += 360.0f
        }
        return deg
    }

    companion object {
        const val AngleSpeed = 420.0f // 默认旋转的速度 角度/秒
        const val HbOffsetY = 120.0f // 红包底部初始y值
        const val UsedCountOffsetY = 160.0f // 次数标签偏移
    }

    /**
     * With more than 8 resets the label shows only the surplus as free spins, so 11 shows 3.
     * Otherwise it shows the raw count, worded differently when AppConfig.isFake() is true.
     */
    fun updateUI(info: ZhuanPanInfo) {
        if (info.resetCount > 8) {
            mRestLabel.text = "免费次数:" + (info.resetCount - 8)
        } else {
            if (AppConfig.isFake()) {
                mRestLabel.text = "视频抽奖次数:" + info.resetCount + "次"
            } else {
                mRestLabel.text = "抽奖次数:" + info.resetCount + "次"
            }
        }

        // Entries 0, 1 and 2 of awardStateLst belong to mHb1, mHb2 and mHb5 in that order, so the
        // list needs at least three entries.
        val stateLst = info.awardStateLst
        mHb1.updateState(stateLst[0], info.usedCount)
        mHb2.updateState(stateLst[1], info.usedCount)
        mHb5.updateState(stateLst[2], info.usedCount)
        // The bar fills over 30 uses; for example, 12 uses gives 0.4, and anything past 30 stays
        // at 1.
        mProgress.percent = CoreUtil.clamp01(info.usedCount / 30.0f)

        // This is the only place isReady becomes true, so the first updateUI call is what enables
        // touch handling.
        this.isReady = true
    }
}
