/*
 * Shows a step dashboard with the user's step count, derived distance, time and energy, plus four
 * tappable floating coins and buttons that open other screens. initView binds the views, starts
 * the tween loop and wires the buttons. initData then asks ZouViewModel for board info and starts
 * a per-second tick. The fragment-level isReady flag, set only when that info loads, gates both
 * the tick's refresh and the btnBs button. Claiming a coin awards it through the app view model,
 * stamps the claim in mInfo and re-runs that coin's visibility check, which hides it again.
 */
package com.ralvovo

import android.app.Activity
import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.viewModels

import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.activitys.BuShuDaKaActivity
import com.garterex.activitys.ChiFanActivity
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.activitys.MeiRiYunDongActivity
import com.garterex.activitys.ZaoWanDaKaActivity
import com.garterex.base.BaseFragment
import com.garterex.dialogs.AwardDialog
import com.garterex.models.ZouViewModel
import com.garterex.tools.GUtils
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.tools.ThrottleClickListener
import com.garterex.view.DashBoard
import com.garterex.vo.BoardInfo

import dai.ui.UITweenModel
import dai.ui.moveBy
import dai.ui.repeat
import dai.ui.single.Delay
import dai.ui.single.MoveBy

import game.engine.base.CoreUtil

class FakeZouFragment : BaseFragment() {

    override fun getLayoutResId(): Int = R.layout.fragment_fake_zou

    val model by viewModels<ZouViewModel>()
    /**
     * Fragment-scoped; startLoop must run before any tween is attached with runBy, which is why
     * initView calls it first.
     */
    private val tweenModel by viewModels<UITweenModel>()

    private lateinit var iv_coin_1: ImageView
    private lateinit var iv_coin_2: ImageView
    private lateinit var iv_coin_3: ImageView
    private lateinit var iv_dailyCoin: ImageView
    lateinit var tvCount: TextView
    lateinit var dashBoard: DashBoard
    lateinit var tvTargetBs: TextView
    lateinit var tvDistance: TextView
    lateinit var tvEnergy: TextView
    lateinit var tvSpendTime: TextView
    /**
     * Holds the claim times and daily state for the coins; it is mutated locally on each claim, so
     * the hide after a claim does not wait for a reload.
     */
    var mInfo: BoardInfo? = null
    /**
     * Becomes true only when getInfo reports success; on failure it stays false, so the tick never
     * refreshes and btnBs does nothing.
     */
    var isReady = false

    override fun initView(view: View) {
        tweenModel.startLoop()

        tvCount = findViewById(R.id.tvCount)
        dashBoard = findViewById(R.id.dashBoard)
        iv_coin_1 = findViewById(R.id.iv_coin_1)
        iv_coin_2 = findViewById(R.id.iv_coin_2)
        iv_coin_3 = findViewById(R.id.iv_coin_3)
        iv_dailyCoin = findViewById(R.id.iv_dailyCoin)

        tvTargetBs = findViewById(R.id.tvTargetBs)
        tvDistance = findViewById(R.id.tvDistance)
        tvEnergy = findViewById(R.id.tvEnergy)
        tvSpendTime = findViewById(R.id.tvSpendTime)

        coinAnim(iv_coin_1)
        coinAnim(iv_coin_2)
        coinAnim(iv_coin_3)
        coinAnim(iv_dailyCoin)

        findBtn(R.id.ibZaoWanDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.ibHeShuiDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.ibChiFanBuTie).setOnClickListener(throttleListener)
        findBtn(R.id.ibMeiRiYunDong).setOnClickListener(throttleListener)
        findBtn(R.id.ibBuShuDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.btnBs).setOnClickListener(throttleListener)
    }

    override fun initData() {
        // The callback may arrive after several ticks have already fired; those ticks return early
        // until isReady is set here.
        model.getInfo { success, info ->
            isReady = success
            if (isReady) {
                mInfo = info
                initUI()
            } else {
                AppUtil.toast("加载信息失败!!")
            }
        }
        model.startPerSecondTick(::perSecondTick)
    }

    private fun perSecondTick() {
        // Without this guard the tick would write step data before the board info has been loaded.
        if (!isReady) return
        updateBuShu(AppUtil.getUser().bs)
        tvTargetBs.text = "目标" + AppUtil.getUser().bs_target + "步"
    }

    private fun initUI() {
        // Safe to force-unwrap only because initUI is called solely from the success branch, right
        // after mInfo is assigned.
        val info = mInfo!!

        updateFreeCoin1(info.cointime1)
        updateFreeCoin2(info.cointime2)
        updateFreeCoin3(info.cointime3)
        updateFreeCoin4(info.dailyCoinState)
        updateBuShu(AppUtil.getUser().bs)
    }

    // Floats the coin up and down forever, starting after a random short delay
    private fun coinAnim(view: View) {
        val upAndDown = MoveBy(1f, 0f, 20f).moveBy(1f, 0f, -20f)
        // Each coin gets its own start offset, a tenth of the random value, for example 4.5 gives
        // 0.45. This keeps the four coins out of step with each other.
        val delay = CoreUtil.randomFloat(3f, 6f) / 10f
        val tween = Delay(delay).repeat(-1, upAndDown)
        tween.runBy(view, tweenModel)
    }

    private fun updateFreeCoin1(coinTime: Long) {
        val curTime = AppUtil.getSysTime()
        // The coin comes back one hour after its last claim. Coin 3 waits two hours.
        if (curTime - coinTime >= GUtils.OneHourMs) {
            // The click listener is set again on each visible pass. INVISIBLE, not GONE, keeps the
            // coin's layout space when it is hidden.
            iv_coin_1.visibility = View.VISIBLE
            iv_coin_1.setImageResource(R.drawable.dd_coin_small)
            iv_coin_1.setOnClickListener {
                btnGetFreeCoin(1)
            }
        } else {
            iv_coin_1.visibility = View.INVISIBLE
        }
    }

    private fun updateFreeCoin2(coinTime: Long) {
        val curTime = AppUtil.getSysTime()
        if (curTime - coinTime >= GUtils.OneHourMs) {
            iv_coin_2.visibility = View.VISIBLE
            iv_coin_2.setImageResource(R.drawable.dd_coin_small)
            iv_coin_2.setOnClickListener {
                btnGetFreeCoin(2)
            }
        } else {
            iv_coin_2.visibility = View.INVISIBLE
        }
    }

    private fun updateFreeCoin3(coinTime: Long) {
        val curTime = AppUtil.getSysTime()
        if (curTime - coinTime >= GUtils.TwoHourMs) {
            iv_coin_3.visibility = View.VISIBLE
            iv_coin_3.setImageResource(R.drawable.dd_coin_small)
            iv_coin_3.setOnClickListener {
                btnGetFreeCoin(3)
            }
        } else {
            iv_coin_3.visibility = View.INVISIBLE
        }
    }

    private fun updateFreeCoin4(dailyCoinState: Int) {
        // A state below 1 means the daily coin is unclaimed; a claim sets it to 1, which hides the
        // coin until mInfo is reloaded with a new state.
        if (dailyCoinState < 1) {
            iv_dailyCoin.visibility = View.VISIBLE
            iv_dailyCoin.setOnClickListener {
                btnGetFreeCoin(4)
            }
        } else {
            iv_dailyCoin.visibility = View.INVISIBLE
        }
    }

    fun updateBuShu(bushu: Int) {
        tvCount.text = "$bushu"
        dashBoard.updateProgress(bushu)
        updateTodayData()
        // The flag lives on GUtils, not on this fragment, so the dashboard plays its animation
        // only once, even if the fragment is recreated.
        if (!GUtils.dashBoardAnimated) {
            GUtils.dashBoardAnimated = true
            dashBoard.anim()
        }
    }

    private fun updateTodayData() {
        val userData = AppUtil.getUser()
        // 里程(千米) = 距离 (步数×0.52) ÷ 1000
        val kilometer = userData.bs * GUtils.MeterPerBu / 1000
        tvDistance.text = String.format("%.2f", kilometer)
        // 耗时(秒) = 步数 ÷ 1.66（系数）
        val spendTime = (userData.bs / 1.66f).toLong()
        // 小于1h,显示xxm:xxs;超过1h,显示xxh:xxm:xxs
        if (spendTime < 3600) {
            // The format helpers take milliseconds, hence the ×1000.
            tvSpendTime.text = MyTimeUtils.format_mmss(spendTime * 1000)
        } else {
            tvSpendTime.text = MyTimeUtils.format_HHmmss(spendTime * 1000)
        }
        // 能量消耗 (步数×0.03)
        tvEnergy.text = String.format("%.2f", userData.bs * 0.03f)
    }

    private fun btnGetFreeCoin(type: Int) {
        // Checked before anything is awarded, so an offline tap leaves the coin visible and
        // claimable.
        if (NetWorkUtil.networkConnected().not()) {
            AppUtil.toast("请打开网络!")
            return
        }
        Analyse.report("dashboard_coin")
        if (type == 1) {
            val coinCount = GUtils.randomInt(8, 40)
            AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
            // Stamping the current time makes the elapsed time zero, so the update call right
            // after hides the coin. If mInfo were null, the award would still be granted but the
            // coin would stay visible.
            mInfo?.apply {
                cointime1 = AppUtil.getSysTime()
                updateFreeCoin1(cointime1)
            }
            showAwardDialog(coinCount, "v_dashboard_coin")
        } else if (type == 2) {
            val coinCount = GUtils.randomInt(8, 40)
            AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
            mInfo?.apply {
                cointime2 = AppUtil.getSysTime()
                updateFreeCoin2(cointime2)
            }
            showAwardDialog(coinCount, "v_dashboard_coin")
        } else if (type == 3) {
            // Coin 3 has the longer two-hour wait and a higher range than coins 1 and 2.
            val coinCount = GUtils.randomInt(50, 80)
            AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
            mInfo?.apply {
                cointime3 = AppUtil.getSysTime()
                updateFreeCoin3(cointime3)
            }
            showAwardDialog(coinCount, "v_dashboard_coin")
        } else if (type == 4) {
            // The daily coin gives a fixed amount instead of a random one.
            val coinCount = 88
            AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
            mInfo?.apply {
                dailyCoinState = 1
                updateFreeCoin4(dailyCoinState)
            }
            showAwardDialog(coinCount, "v_dashboard_coin")
        }
    }

    private fun showAwardDialog(coinCount: Int, reasonKey: String) {
        // The dialog is given this fragment and the amount; reasonKey is set before show so it is
        // already in place when the dialog is displayed.
        val dialog = AwardDialog(this, coinCount)
        dialog.reasonKey = reasonKey
        dialog.show()
    }

    /**
     * Initialized as a property when the fragment is constructed, so it already exists when
     * initView attaches it to the buttons. Repeated fast taps are filtered by
     * ThrottleClickListener before noDoubleClick is reached.
     */
    private val throttleListener = object : ThrottleClickListener() {
        override fun noDoubleClick(v: View?) {
            when (v?.id) {
                R.id.ibZaoWanDaKa -> {
                    startToActivity(ZaoWanDaKaActivity::class.java)
                }
                R.id.ibHeShuiDaKa -> {
                    startToActivity(HeShuiDaKaActivity::class.java)
                }
                R.id.ibChiFanBuTie -> {
                    startToActivity(ChiFanActivity::class.java)
                }
                R.id.ibMeiRiYunDong -> {
                    startToActivity(MeiRiYunDongActivity::class.java)
                }
                R.id.ibBuShuDaKa -> {
                    startToActivity(BuShuDaKaActivity::class.java)
                }
                // Unlike ibBuShuDaKa, which opens the same screen, this button does nothing until
                // the board info has loaded.
                R.id.btnBs -> {
                    if (isReady) {
                        startToActivity(BuShuDaKaActivity::class.java)
                    }
                }
            }
        }
    }

    private fun <T : Activity> startToActivity(clz: Class<T>) {
        // Uses the fragment's host activity as the context for the launch.
        val intent = Intent(activity, clz)
        startActivity(intent)
    }
}
