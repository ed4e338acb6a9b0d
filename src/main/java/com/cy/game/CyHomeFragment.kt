/*
 * Shows coin, power, regeneration time and the current level as four separate digits, and routes
 * the play and add-power buttons to the host activity. On first display, or later when the host's
 * data arrives, initUI credits power that regenerated while the screen was closed and seeds the
 * host's countdown. After that, the host's per-second tick calls tick to redraw. All game state is
 * read from and written to the host's mInfo, which must be loaded before these methods run.
 */
package com.cy.game

import android.content.Context
import android.view.View
import android.widget.TextView
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseFragment
import com.garterex.tools.MyTimeUtils

class CyHomeFragment: BaseFragment() {
    lateinit var tvCoin: TextView
    lateinit var tvPower: TextView
    lateinit var tvTime: TextView
    lateinit var cyAct: CyHomeActivity
    var inited = false

    lateinit var tvQian: TextView
    lateinit var tvBai: TextView
    lateinit var tvShi: TextView
    lateinit var tvGe: TextView

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The fragment only works inside CyHomeActivity; any other host fails this cast.
        cyAct = context as CyHomeActivity
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_cy_home
    }

    override fun initView(view: View) {
        tvCoin = findViewById(R.id.home_coinText)
        tvPower = findViewById(R.id.home_power_countText)
        tvTime = findViewById(R.id.home_power_timeText)

        tvQian = findViewById(R.id.levelText_0)
        tvBai = findViewById(R.id.levelText_1)
        tvShi = findViewById(R.id.levelText_2)
        tvGe = findViewById(R.id.levelText_3)

        findBtn(R.id.btnBack).setOnClickListener {
            cyAct.finish()
        }

        findBtn(R.id.btnPlay).setOnClickListener {
            btnPlayClicked()
        }

        findBtn(R.id.btnAddPower).setOnClickListener {
            btnAddPowerClicked()
        }
    }

    override fun initData() {
        if(cyAct.isReady)
        {
            initUI()
        }

        // Set after the ready check so that, if data is still loading, the activity's getInfo
        // callback knows the views exist and calls initUI itself.
        inited = true
    }

    fun initUI()
    {
        val info = cyAct.mInfo!!

        val curPower = info.power
        val nowTime = AppUtil.getSysTime()
        // A zero timestamp is treated as now, so no offline power is credited.
        val lastPowerMs = if(info.lastRepowerMs == 0L) nowTime else info.lastRepowerMs
        if(curPower < 20)
        {
            val passRepowerMs = nowTime - lastPowerMs
            // Example: power 15 with 25 minutes elapsed (1500000 ms) gives 2 points and a 300000
            // ms remainder; power 18 with 35 minutes gives 3, capped to 2, and the countdown is
            // cleared because power is then full.
            val willAppendPower = (passRepowerMs/ CyHomeActivity.TenMinutes).toInt()

            val remainTimeMs = passRepowerMs % CyHomeActivity.TenMinutes
            var realAppendPower = willAppendPower
            if(willAppendPower + curPower > 20)
            {
                realAppendPower = 20 - curPower
                cyAct.countDownTimeMs = 0L
            }else
            {
                cyAct.countDownTimeMs = remainTimeMs
            }

            if(realAppendPower >= 1)
            {
                AppUtil.appViewModel().cyRepower(nowTime, realAppendPower, isVideo = false)

                info.increasePower(realAppendPower)
                info.lastRepowerMs = nowTime
            }

        }

        tvCoin.text = AppUtil.getUser().coin.toString()
        tvPower.text = info.power.toString()
        // Splits the level into decimal digits, e.g. 1234 gives 1, 2, 3 and 4.
        val qian = info.curLevel / 1000
        val bai = (info.curLevel - qian * 1000) / 100
        val shi = (info.curLevel - qian * 1000 - bai * 100) / 10
        val ge = (info.curLevel % 10)

        tvQian.text = qian.toString()
        tvBai.text = bai.toString()
        tvShi.text = shi.toString()
        tvGe.text = ge.toString()

    }

    private fun btnAddPowerClicked()
    {
        if(!cyAct.isReady)
        {
            AppUtil.toast("数据还未加载好!")
            return
        }
        val dlg = AddPowerDialog(cyAct)
        dlg.show()
    }

    private fun btnPlayClicked()
    {
        if(!cyAct.isReady)
        {
            AppUtil.toast("数据还未加载好!")
            return
        }
        val info = cyAct.mInfo!!

        // Levels beyond totalLevel are not playable, so a toast replaces the game start.
        if(info.curLevel > info.totalLevel)
        {
            AppUtil.toast("已经通关所有关卡！后续关卡敬请期待！")
            return
        }

        cyAct.realStartGame(info)
    }

    fun tick()
    {
        val info = cyAct.mInfo!!

        tvCoin.text = AppUtil.getUser().coin.toString()
        tvPower.text = info.power.toString()

        if(info.power >= 20)
        {
            tvTime.text = "已满"
        }else
            {
                // Shows time left to the next point: with countDownTimeMs at 300000, the remaining
                // 300000 ms is formatted as minutes and seconds.
                tvTime.text = MyTimeUtils.format_mmss(CyHomeActivity.TenMinutes - cyAct.countDownTimeMs)
            }
    }
}
