/*
 * Hosts the home and game screens in one container and runs a once-per-second power regeneration
 * clock. initData asks CyViewModel for the player's CyInfo, and once it is ready stores it in
 * mInfo and refreshes the home fragment if that fragment has already built its views. While power
 * is below 20, each tick adds a second to countDownTimeMs and grants one point after ten minutes,
 * then lets the home fragment redraw. Starting a game spends one point and swaps in the game
 * fragment.
 */
package com.cy.game

import androidx.activity.viewModels
import androidx.fragment.app.Fragment
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil

class CyHomeActivity : BaseActivity() {
    val model: CyViewModel by viewModels()
    var isReady = false
    /**
     * Milliseconds elapsed toward the next power point; CyHomeFragment.initUI seeds it with the
     * offline remainder and perSecondTick advances it.
     */
    var countDownTimeMs = 0L

    private fun perSecondTick()
    {
        // mInfo may still be null before getInfo reports ready, so ticks do nothing until then.
        if(!isReady)return

        val nowTime = AppUtil.getSysTime()

        if(mInfo!!.power >= 20)
        {
            countDownTimeMs = 0L
        }else
            {
                countDownTimeMs += 1000
                // After 600 ticks (600 × 1000 = 600000 ms) one point is granted both through the
                // app view model and on the local copy.
                if(countDownTimeMs >= TenMinutes)
                {
                    countDownTimeMs = 0L

                    AppUtil.appViewModel().cyRepower(nowTime, 1, isVideo = false)
                    mInfo!!.increasePower(1)
                    mInfo!!.lastRepowerMs = nowTime
                }
            }

        if(curFragment != null && curFragment is CyHomeFragment)
        {
            (curFragment as CyHomeFragment).tick()
        }
    }

    var mInfo: CyInfo? = null
    var curFragment: Fragment? = null

    override fun getContentViewResId(): Int {
        return R.layout.cy_home
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun initView() {
        curFragment = CyHomeFragment()
        supportFragmentManager.beginTransaction().replace(R.id.layout, curFragment!!).commit()
    }

    override fun initData() {

        model.getInfo {
                ready, info ->
            isReady = ready
            if(ready)
            {
                MyLog.info("info:${info}")
                mInfo = info
                if(curFragment is CyHomeFragment)
                {
                    val f = curFragment as CyHomeFragment
                    if(f.inited)
                    {
                        f.initUI()
                    }
                }
            }

        }

        model.startPerSecondTick(::perSecondTick)

    }

    override fun onBackPressed() {
        // Back is honoured only on the home screen; while the game fragment is shown the press is
        // swallowed.
        if(curFragment != null && curFragment is CyHomeFragment)
        {
            super.onBackPressed()
        }
    }

    fun navToCyHome()
    {
        if (curFragment !is CyHomeFragment) {
            curFragment = CyHomeFragment()
            supportFragmentManager.beginTransaction().replace(R.id.layout, curFragment!!).commit()
        }
    }

    fun navToCyGame()
    {
        curFragment = CyGameFragment()
        supportFragmentManager.beginTransaction().replace(R.id.layout, curFragment!!).commit()
    }


    fun realStartGame(info: CyInfo)
    {
        // With no power the player gets the add-power dialog instead of a game.
        if (info.power < 1) {
            AddPowerDialog(this).show()
        } else {
            if (!NetWorkUtil.networkConnected()) {
                AppUtil.toast("请打开网络!")
                return
            }

            AppUtil.appViewModel().cyConsumePower()

            // From full power the ten minutes to the next point start now.
            if (info.power >= 20) info.lastRepowerMs = AppUtil.getSysTime()
            info.decreasePower(1)

            navToCyGame()
        }
    }

    companion object{
        const val TenMinutes = 600000L
    }


}
