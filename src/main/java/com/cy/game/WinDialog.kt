/*
 * Shows the level-cleared dialog. When its view is built, it records the level just passed,
 * reports the pass and a task to the app view model, moves the stored current level forward, and
 * starts a tick that keeps the power count and refill timer current. The passed level drives a
 * milestone progress bar. On a milestone level, a big red packet dialog opens by itself, and a
 * shaking icon lets the player open it again. The next button checks for remaining levels, power
 * and network before it spends one power and starts the next game; dismiss stops the tick that
 * initView started.
 */
package com.cy.game

import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.garterex.AppUtil
import com.garterex.base.BaseDialog
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.Type

import dai.ui.delay
import dai.ui.rotateTo
import dai.ui.scaleTo
import dai.ui.repeat
import dai.ui.composition.Parallel
import dai.ui.single.Delay
import dai.ui.single.RotateTo
import dai.ui.single.ScaleTo

/**
 * gameFragment supplies the solved board's proverbs for the check button and the tween model that
 * runs the shake animation.
 */
class WinDialog(ctx: Context, val gameFragment: CyGameFragment)
    : BaseDialog(ctx) {
    /**
     * The constructor casts its Context, so any host other than CyHomeActivity throws
     * ClassCastException when the dialog is created.
     */
    val cyAct = ctx as CyHomeActivity
    /**
     * Holds -1 until initView copies the current level into it; initUI and the red packet dialog
     * both read it after that point.
     */
    var passedLevel = -1
    override fun initData() {
    }

    override fun getContentViewResId(): Int =
        com.garterex.R.layout.yh_pass_page

    lateinit var tvCoin:TextView
    lateinit var tvRest:TextView
    lateinit var pbProcess:ProgressBar
    lateinit var ivPassRed:ImageView
    lateinit var tvPower:TextView
    lateinit var tvTime:TextView
    lateinit var progressLayout: RelativeLayout
    override fun initView() {
        val mInfo = cyAct.mInfo!!

        // This is captured before the increment further down, so passedLevel is the level just
        // cleared while mInfo.curLevel becomes the next level to play.
        passedLevel = mInfo.curLevel
        tvCoin = findViewById(com.garterex.R.id.pass_curCoinText)
        tvRest = findViewById(com.garterex.R.id.tvRest)
        pbProcess = findViewById(com.garterex.R.id.pbProgress)
        ivPassRed = findViewById(com.garterex.R.id.pass_red)
        progressLayout = findViewById(com.garterex.R.id.progressLayout)

        tvPower = findViewById(com.garterex.R.id.pass_powerCount)
        tvTime = findViewById(com.garterex.R.id.tvTime)

        findBtn(com.garterex.R.id.pass_backButton)
            .setOnClickListener {
                // On an Android Dialog, cancel() goes through dismiss(), so the override below
                // also stops the power tick here and before the next game starts.
                cancel()
                cyAct.navToCyHome()
            }
        findBtn(com.garterex.R.id.passButtonNext)
            .setOnClickListener {
                btnNextClicked()
            }

        findBtn(com.garterex.R.id.passButtonCheck)
            .setOnClickListener {
                CyListDialog(gameFragment.board.proverbs, cyAct).show()
            }

        findBtn(com.garterex.R.id.powerLayout)
            .setOnClickListener {
                AddPowerDialog(cyAct).show()
            }

        initUI()
        val model = AppUtil.appViewModel()
        // The reported 18 matches the coin amount that initUI writes into tvCoin.
        model.cyPassLevel(passedLevel, 18)

        //成语赢小红包任务
        model.zhuanReportTask(Type.ChengYu)

        // The increment comes after both reports so that they use the cleared level rather than
        // the next one.
        mInfo.curLevel = mInfo.curLevel +1
        updatePowerInfo(mInfo)
        // Each tick refreshes the power count and countdown; dismiss stops it, so it only runs
        // while the dialog is up.
        cyAct.model.startTick {
            updatePowerInfo(mInfo)
        }

    }

    /**
     * The checks run in a fixed order: all levels cleared, then power, then network. Only when all
     * three pass is the dialog closed and one power spent.
     */
    private fun btnNextClicked() {
        val mInfo = cyAct.mInfo!!
        // curLevel was already advanced in initView. For example, with totalLevel 100 and level
        // 100 just cleared, curLevel is 101 and this branch returns home.
        if(mInfo.curLevel > mInfo.totalLevel){
            AppUtil.toast("已经通关所有关卡！后续关卡敬请期待！")
            cancel()
            cyAct.navToCyHome()
            return
        }

        if(mInfo.power < 1){
            AddPowerDialog(cyAct).show()

            return
        }

        if(!NetWorkUtil.networkConnected()){
            AppUtil.toast("请打开网络!")
            return
        }

        cancel()


        AppUtil.appViewModel().cyConsumePower()
        // The timestamp is taken before the decrement, and only when power is at or above 20, the
        // level that updatePowerInfo shows as full.
        if (mInfo.power >= 20) mInfo.lastRepowerMs = AppUtil.getSysTime()
        mInfo.decreasePower(1)
        cyAct.navToCyGame()

    }

    fun updatePowerInfo(info:CyInfo){
        tvPower.text = info.power.toString()
        if(info.power >= 20){
            tvTime.text = "已满"
        } else{
            // Below 20 power, the shown time is CyHomeActivity.TenMinutes minus the activity's
            // countDownTimeMs, formatted as minutes and seconds.
            tvTime.text = MyTimeUtils.format_mmss(CyHomeActivity.TenMinutes - cyAct.countDownTimeMs)
        }
    }


    /**
     * Each bracket's per-level step brings its last level to 100: 5×20 for levels 1–5 and 6–10,
     * 20×5 for 11–30 and 31–50, and 50×2 for each block of 50 after that. For example, passedLevel
     * 3 shows 2 remaining and progress 60; passedLevel 12 shows 18 remaining and progress 10.
     */
    fun initUI(){
        tvCoin.text = "获得18金币"
        if(passedLevel <= 5){
            tvRest.text = "还有${5 - passedLevel}关解锁红包"
            pbProcess.progress = passedLevel *20
            if(passedLevel == 5){
                // On the milestone level, the red packet dialog opens after a 0.1 delay, and the
                // shaking icon takes the progress bar's place so the player can open it again.
                cyAct.model.delayRun(0.1f) {
                    showBigRedDialog()
                }
                ivPassRed.visibility = View.VISIBLE
                progressLayout.visibility = View.INVISIBLE
                playShakeAnim(ivPassRed)
                ivPassRed.setOnClickListener {
                    showBigRedDialog()
                }
            } else{
                ivPassRed.visibility = View.INVISIBLE
                progressLayout.visibility = View.VISIBLE
            }
        }
        else if(passedLevel <= 10){
            tvRest.text = "还有${10 - passedLevel}关解锁红包"
            pbProcess.progress = (passedLevel-5) *20
            if(passedLevel == 10){
                cyAct.model.delayRun(0.1f) {
                    showBigRedDialog()
                }

                ivPassRed.visibility = View.VISIBLE
                progressLayout.visibility = View.INVISIBLE
                playShakeAnim(ivPassRed)
                ivPassRed.setOnClickListener {
                    showBigRedDialog()
                }
            } else{
                ivPassRed.visibility = View.INVISIBLE
                progressLayout.visibility = View.VISIBLE
            }
        }
        else if(passedLevel <= 30){
            tvRest.text = "还有${30 - passedLevel}关解锁红包"
            pbProcess.progress = (passedLevel-10) *5

            if(passedLevel == 30){

                cyAct.model.delayRun(0.1f) {
                    showBigRedDialog()
                }

                ivPassRed.visibility = View.VISIBLE
                progressLayout.visibility = View.INVISIBLE
                playShakeAnim(ivPassRed)
                ivPassRed.setOnClickListener {
                    showBigRedDialog()
                }
            } else{
                ivPassRed.visibility = View.INVISIBLE
                progressLayout.visibility = View.VISIBLE
            }
        }
        else if(passedLevel <= 50){
            tvRest.text = "还有${50 - passedLevel}关解锁红包"
            pbProcess.progress = (passedLevel-30) *5
            if(passedLevel == 50){
                cyAct.model.delayRun(0.1f) {
                    showBigRedDialog()
                }
                ivPassRed.visibility = View.VISIBLE
                progressLayout.visibility = View.INVISIBLE
                playShakeAnim(ivPassRed)
                ivPassRed.setOnClickListener {
                    showBigRedDialog()
                }
            } else{
                ivPassRed.visibility = View.INVISIBLE
                progressLayout.visibility = View.VISIBLE
            }

        }else{
            // For example, passedLevel 73 gives n 2, 27 levels remaining and progress 46; at 100,
            // n is 3, but the multiple-of-50 branch below hides the progress bar.
            val n = passedLevel / 50 + 1
            tvRest.text = "还有${n*50 - passedLevel}关解锁红包"
            pbProcess.progress = (passedLevel-(n-1)*50) *2
            if(passedLevel %50 == 0){
                cyAct.model.delayRun(0.1f) {
                    showBigRedDialog()
                }
                ivPassRed.visibility = View.VISIBLE
                progressLayout.visibility = View.INVISIBLE
                playShakeAnim(ivPassRed)
                ivPassRed.setOnClickListener {
                    showBigRedDialog()
                }

            } else{
                ivPassRed.visibility = View.INVISIBLE
                progressLayout.visibility = View.VISIBLE
            }
        }
    }

    fun showBigRedDialog(){
        BigRedDialog(passedLevel, cyAct, this::onBigRedClose).show()
    }

    /**
     * If the award was not taken, the icon stays visible and clickable.
     */
    fun onBigRedClose(awardTaken:Boolean){
        if(awardTaken){
            ivPassRed.visibility = View.INVISIBLE
        }
    }


    // Pulse and wobble the red packet icon in an endless loop
    private fun playShakeAnim(v: View){
        MyLog.elog("=========playShakeAnim called!")
        // Shrinks to 0.8 and back to full size in two 0.25 steps, followed by a 0.5 delay.
        val t1 = ScaleTo(0.25f, 0.8f,0.8f)
                .scaleTo(0.25f, 1f,1f)
        val t = t1.delay(0.5f)

        // Twelve 0.1 steps that swing between -5 and 5 degrees; the first two both target -5, and
        // the last returns to 0 so each cycle ends upright.
        val t2 = RotateTo(0.1f, -5f)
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

        // The pulse and the wobble run in parallel on v, driven by the fragment's tween model.
        Delay(0.2f).repeat(-1, Parallel(t, t2)).runBy(v, gameFragment.tweenModel)
    }

    /**
     * Stopping the tick before super.dismiss() ends the updatePowerInfo callbacks that initView
     * started.
     */
    override fun dismiss() {
        cyAct.model.stopTick()
        super.dismiss()
    }

}
