/*
 * Shows the step dashboard and its reward entry points. initView binds views, applies server
 * config and login state, and starts the bobbing coin tweens. initData then, if logged in, loads
 * board info and the last Hby time through ZouViewModel and starts a per-second tick. A successful
 * getInfo sets isReady and mInfo, which unlocks initUI, the game buttons and the per-second redraw
 * of steps and the step-reward button. Each claim asks AppUtil.appViewModel() to grant coins,
 * updates the local mInfo copy, redraws the matching view at once and shows an AwardDialog.
 */
package com.garterex

import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.viewModels
import com.business.Analyse
import com.cy.game.CyHomeActivity
import com.dorvazo.game.HbyGame
import com.garterex.activitys.BuShuDaKaActivity
import com.garterex.activitys.ChiFanActivity
import com.garterex.activitys.HeShuiDaKaActivity
import com.garterex.activitys.MeiRiYunDongActivity
import com.garterex.activitys.TianTianHongBaoActivity
import com.garterex.activitys.ZaoWanDaKaActivity
import com.garterex.ads.VideoAdUtil
import com.garterex.app.model.AppCache
import com.garterex.base.BaseFragment
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.BigAwardDialog
import com.garterex.dialogs.LoadingDialog
import com.garterex.models.BsData
import com.garterex.models.ZouViewModel
import com.garterex.tools.GUtils
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.tools.ThrottleClickListener
import com.garterex.view.DashBoard
import com.garterex.vo.BoardInfo
import com.garterex.vo.HbyInfo
import com.garterex.vo.ZouConstants
import com.jf.game.JfGame
import com.zp.game.ZpGame
import dai.ui.UITweenModel
import dai.ui.moveBy
import dai.ui.repeat
import dai.ui.single.Delay
import dai.ui.single.MoveBy
import game.engine.base.CoreUtil

class ZouzouFragment : BaseFragment() {
    lateinit var rlError: RelativeLayout
    lateinit var tvCount: TextView
    lateinit var dashBoard: DashBoard
    private lateinit var iv_coin_1: ImageView
    private lateinit var iv_coin_2: ImageView
    private lateinit var iv_coin_3: ImageView
    private lateinit var iv_dailyCoin: ImageView
    lateinit var btnBoard: Button
    lateinit var tv_xinren: TextView
    lateinit var tvTargetBs: TextView

    lateinit var tvDistance: TextView
    lateinit var tvEnergy: TextView
    lateinit var tvSpendTime: TextView
    lateinit var tvLastHybTime: TextView
    lateinit var ivBtnHby: ImageView
    lateinit var tthbsLayout: ViewGroup

    val model: ZouViewModel by viewModels()
    private val tweenModel: UITweenModel by viewModels()
    /**
     * Set only from the getInfo result; until it is true, the game buttons, btnHbyClicked and
     * perSecondTick do nothing.
     */
    var isReady = false
    /**
     * Written from the getLastHbyTime result but read only inside that callback.
     */
    var isHbyDataReady = false
    /**
     * Kept in step with AppCache in onResume; refreshHbyBtn dereferences it with !!, so the
     * countdown branch must not run before it is set.
     */
    var mHbyInfo: HbyInfo? = null
    /**
     * Local copy of the board info; claim methods mutate it so the UI changes before any server
     * refresh.
     */
    var mInfo: BoardInfo? = null

    override fun getLayoutResId(): Int {
        return R.layout.fragment_zouzou
    }

    /**
     * A single listener serves all the bound buttons and dispatches on the view id; an id not
     * listed here is ignored.
     */
    private val throttleListener = object : ThrottleClickListener() {
        override fun noDoubleClick(v: View?) {
            when (v?.id) {
                R.id.btnTTHBS -> {//天天红包赛
                    startToActivity(TianTianHongBaoActivity::class.java)
                }
                R.id.ibZaoWanDaKa -> {//早晚打卡
                    startToActivity(ZaoWanDaKaActivity::class.java)
                }
                R.id.ibHeShuiDaKa -> {//喝水打卡
                    startToActivity(HeShuiDaKaActivity::class.java)
                }
                R.id.ibChiFanBuTie -> {//吃饭补贴
                    startToActivity(ChiFanActivity::class.java)
                }
                R.id.ibMeiRiYunDong -> {//每日运动
                    startToActivity(MeiRiYunDongActivity::class.java)
                }
                R.id.ibBuShuDaKa -> {//步数打卡
                    startToActivity(BuShuDaKaActivity::class.java)
                }
                R.id.btnChengyu -> {//成语
                    // Game shortcuts stay inert until getInfo has succeeded.
                    if (isReady) {
                        startToActivity(CyHomeActivity::class.java)
                    }
                }
                R.id.ivBtnHby -> {
                    btnHbyClicked()
                }
                R.id.btnZhuanPan -> {
                    if (isReady) {
                        startToActivity(ZpGame::class.java)
                    }
                }
                R.id.btnJiFu -> {
                    if (isReady) {
                        startToActivity(JfGame::class.java)
                    }
                }
                R.id.btnBs -> {//健步走
                    if (isReady) {
                        startToActivity(BuShuDaKaActivity::class.java)
                    }
                }
                R.id.btnReLogin -> {//重新登陆
                    btnReloginClicked()
                }
            }
        }

    }

    /**
     * Builds an explicit Intent from the host activity for the given screen class.
     */
    private fun <T : Activity> startToActivity(clz: Class<T>) {
        startActivity(Intent(activity, clz))
    }

    override fun initView(view: View) {
        // coinAnim runs its tweens on tweenModel, so the loop is started before any coin animation
        // is attached.
        tweenModel.startLoop()
        rlError = findViewById(R.id.rlError)
        tvCount = findViewById(R.id.tvCount)
        dashBoard = findViewById(R.id.dashBoard)
        iv_coin_1 = findViewById(R.id.iv_coin_1)
        iv_coin_2 = findViewById(R.id.iv_coin_2)
        iv_coin_3 = findViewById(R.id.iv_coin_3)
        iv_dailyCoin = findViewById(R.id.iv_dailyCoin)
        btnBoard = findViewById(R.id.btnBoard)
        tv_xinren = findViewById(R.id.tv_xinren)
        tvTargetBs = findViewById(R.id.tvTargetBs)
        // Set once here and rewritten every second by perSecondTick, so a changed bs_target shows
        // up without a reload.
        tvTargetBs.text = "目标" + AppUtil.user.bs_target + "步"
        tvDistance = findViewById(R.id.tvDistance)
        tvEnergy = findViewById(R.id.tvEnergy)
        tvSpendTime = findViewById(R.id.tvSpendTime)
        tvLastHybTime = findViewById(R.id.tvLastHybTime)
        ivBtnHby = findViewById(R.id.ivBtnHby)
        tthbsLayout = findViewById(R.id.tthbsLayout)
        MyLog.info("AppUtil.serverConfig.hotSport:" + AppUtil.serverConfig.hotSport)
        // Only a positive hotSport shows the daily contest layout; zero or a negative value hides
        // it.
        if (AppUtil.serverConfig.hotSport > 0) {
            tthbsLayout.visibility = View.VISIBLE
        } else {
            tthbsLayout.visibility = View.GONE
        }
        findBtn(R.id.btnTTHBS).setOnClickListener(throttleListener)
        findBtn(R.id.ibZaoWanDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.ibHeShuiDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.ibChiFanBuTie).setOnClickListener(throttleListener)
        findBtn(R.id.ibMeiRiYunDong).setOnClickListener(throttleListener)
        findBtn(R.id.ibBuShuDaKa).setOnClickListener(throttleListener)
        findBtn(R.id.btnChengyu).setOnClickListener(throttleListener)
        ivBtnHby.setOnClickListener(throttleListener)
        findBtn(R.id.btnZhuanPan).setOnClickListener(throttleListener)
        findBtn(R.id.btnJiFu).setOnClickListener(throttleListener)
        findBtn(R.id.btnBs).setOnClickListener(throttleListener)
        coinAnim(iv_coin_1)
        coinAnim(iv_coin_2)
        coinAnim(iv_coin_3)
        coinAnim(iv_dailyCoin)

        // When logged out, the error panel is shown and only then is the relogin button bound;
        // initData also skips fetchInfo in this case, so btnReloginClicked is the only way to load
        // data.
        if (AppUtil.isLogin()) {
            rlError.visibility = View.GONE
        } else {
            rlError.visibility = View.VISIBLE
            val btnReLogin = findBtn(R.id.btnReLogin)
            btnReLogin.setOnClickListener(throttleListener)
        }
    }

    private fun coinAnim(coin: View) {
        // Moves the view 20 units along one axis and then back by 20, so each cycle ends where it
        // started.
        val a1 = MoveBy(1f, 0f, 20f)
        val a2 = a1.moveBy(1f, 0f, -20f)
        // randomFloat(3, 6) / 10 gives a start delay between 0.3 and 0.6, for example 4.5 becomes
        // 0.45, so the four coins do not move in step.
        val delay = (CoreUtil.randomFloat(3f, 6f) / 10f)
        val b1 = Delay(delay)
        val b2 = b1.repeat(-1, a2)
        b2.runBy(coin, tweenModel)
    }

    /**
     * When at least OneHourMs has passed since lastTime, the icon becomes a claimable coin of type
     * 1; otherwise it becomes a shortcut to ZpGame. A lastTime of 0 makes it claimable at once.
     * These listeners are set directly, not through throttleListener.
     */
    private fun updateFreeCoin1(lastTime: Long) {
        if (AppUtil.getSysTime() - lastTime >= GUtils.OneHourMs) {
            iv_coin_1.setImageResource(R.drawable.dd_coin_small)
            iv_coin_1.setOnClickListener { btnGetFreeCoin(1) }
        } else {
            iv_coin_1.setImageResource(R.drawable.dd_game_zhuan_small)
            iv_coin_1.setOnClickListener { startToActivity(ZpGame::class.java) }
        }
    }

    private fun updateFreeCoin2(lastTime: Long) {
        if (AppUtil.getSysTime() - lastTime >= GUtils.OneHourMs) {
            iv_coin_2.setImageResource(R.drawable.dd_coin_small)
            iv_coin_2.setOnClickListener { btnGetFreeCoin(2) }
        } else {
            iv_coin_2.setImageResource(R.drawable.dd_game_chengyu_small)
            iv_coin_2.setOnClickListener { startToActivity(CyHomeActivity::class.java) }
        }
    }

    /**
     * Same pattern as coin 1, but with GUtils.TwoHourMs as the interval and JfGame as the fallback
     * shortcut.
     */
    private fun updateFreeCoin3(lastTime: Long) {
        if (AppUtil.getSysTime() - lastTime >= GUtils.TwoHourMs) {
            iv_coin_3.setImageResource(R.drawable.dd_coin_small)
            iv_coin_3.setOnClickListener { btnGetFreeCoin(3) }
        } else {
            iv_coin_3.setImageResource(R.drawable.dd_game_fu_small)
            iv_coin_3.setOnClickListener { startToActivity(JfGame::class.java) }
        }
    }

    /**
     * A state below 1 means the daily coin has not been claimed yet. Any higher value turns the
     * icon into an Hby shortcut that only opens when AppUtil.isHbyCanPlay() allows it.
     */
    private fun updateFreeCoin4(state: Int) {
        if (state < 1) {
            iv_dailyCoin.setImageResource(R.drawable.dd_board_money_icon)
            iv_dailyCoin.setOnClickListener {
                // A positive config value makes the claim depend on a completed video ad; a failed
                // ad only shows a toast, and nothing is granted.
                if (AppUtil.serverConfig.dashboardDailyRedPacketVideo > 0) {
                    VideoAdUtil.playVideoAd(requireActivity())
                    { succ ->
                        if (succ) {
                            Analyse.report("v_dashboardDailyRedPacketVideo")
                            btnGetFreeCoin(4)
                        } else {
                            AppUtil.toast("视频还未准备好!")
                        }
                    }
                } else {
                    btnGetFreeCoin(4)
                }
            }
        } else {
            iv_dailyCoin.setImageResource(R.drawable.dd_game_hby_small)
            iv_dailyCoin.setOnClickListener {
                if (AppUtil.isHbyCanPlay()) {
                    startToActivity(HbyGame::class.java)
                } else {
                    AppUtil.toast("红包雨时间还没到!")
                }
            }
        }
    }

    /**
     * Called from perSecondTick every second, so the button text, background and listener are
     * rebuilt each tick. firstUsed below 1 shows the first-time award path. Otherwise the tier
     * index comes from mInfo.bsCount, and calBsAwardInfo decides whether the next tier can be
     * claimed with the current steps.
     */
    private fun updateBoard(bsData: BsData) {
        val bsCount = bsData.bsCount
        val awardId = ZouConstants.getIdByBsCount(bsCount)
        if (bsData.firstUsed < 1) {
            btnBoard.setBackgroundResource(R.drawable.btn_red)
            btnBoard.text = "首次金币奖励"
            tv_xinren.visibility = View.VISIBLE
            btnBoard.setOnClickListener {
                val bigDialog = BigAwardDialog(requireActivity())
                bigDialog.setOpenCallback { getNewUserAward() }
                bigDialog.show()
            }
        } else {
            tv_xinren.visibility = View.INVISIBLE

            // A true first value means the steps for tier awardId + 1 are reached, and pair.second
            // holds that tier's coins.
            val pair = calBsAwardInfo(AppUtil.user.bs, awardId)
            if (pair.first) {
                val step = ZouConstants.getBSCount(awardId + 1)
                btnBoard.setBackgroundResource(R.drawable.btn_red)
                btnBoard.text = step.toString() + "步领取" + pair.second + "金币"
                btnBoard.setOnClickListener { getBsStepAward(awardId + 1) }
            } else {
                // A second value of -1 comes from calBsAwardInfo when no tier is left above
                // awardId.
                if (pair.second < 0) {
                    btnBoard.setBackgroundResource(R.drawable.dd_btn_gray)
                    btnBoard.text = "全部领取完毕"
                    btnBoard.setOnClickListener(null)
                } else {
                    val step = ZouConstants.getBSCount(awardId + 1)
                    btnBoard.setBackgroundResource(R.drawable.dd_btn_gray)
                    btnBoard.text = step.toString() + "步领取" + pair.second + "金币"
                    btnBoard.setOnClickListener {
                        AppUtil.toast("步数不够,请先完成步数再领取!")
                    }
                }
            }
        }

    }

    override fun initData() {
        if (AppUtil.isLogin()) {
            fetchInfo()
        }
        // The per-second tick is started even when logged out; perSecondTick returns early until
        // isReady is true.
        model.startPerSecondTick { perSecondTick() }
    }

    private fun perSecondTick() {
        if (!isReady) return
        updateBuShu(AppUtil.user.bs)
        if (mInfo != null) {
            // Rebuilds BsData from mInfo on each tick, so the board follows step-count changes
            // without another fetch.
            val bsData = BsData(mInfo!!.firstUsed, mInfo!!.bsCount)
            updateBoard(bsData)
        }
        tvTargetBs.text = "目标" + AppUtil.user.bs_target + "步"
    }

    /**
     * idForServer is a tier index. It is turned into its step count, and a negative step count is
     * rejected as an invalid tier. The grant request is issued without waiting for a result.
     */
    private fun getBsStepAward(idForServer: Int) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        val bsCount = ZouConstants.getBSCount(idForServer)
        if (bsCount < 0) {
            MyLog.elog("请求奖励的步数错误!")
            return
        }

        AppUtil.appViewModel().zouAwardStepCoin(bsCount)
        if (mInfo != null) {
            // Storing the claimed step count makes getIdByBsCount in updateBoard move on to the
            // next tier right away.
            mInfo!!.bsCount = bsCount
            val bsData = BsData(mInfo!!.firstUsed, mInfo!!.bsCount)
            updateBoard(bsData)
        }
        // Looked up by step count, not by tier index; the !! throws if stepMap has no entry for
        // that count.
        val coinCount = ZouConstants.stepMap.get(bsCount)!!

        showAwardDialog(coinCount, "v_bs_step")
        Analyse.report("bs_step")
    }

    fun getNewUserAward() {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        // A positive newUserRedVideo requires a successful video ad before the award; otherwise
        // the award is given directly.
        if (AppUtil.serverConfig.newUserRedVideo > 0) {
            VideoAdUtil.playVideoAd(requireActivity())
            { succ ->
                if (succ) {
                    Analyse.report("vv_new_user")
                    realNewUserAward()
                } else {
                    AppUtil.toast("视频还没准备好!")
                }
            }
        } else {
            realNewUserAward()
        }
    }

    /**
     * Grants a fixed 388 coins and sets firstUsed to 1, which switches the board from the
     * first-time button to the step tiers.
     */
    private fun realNewUserAward() {
        AppUtil.appViewModel().zouNewUserAward(388)

        if (mInfo != null) {
            mInfo!!.firstUsed = 1
            val bsData = BsData(mInfo!!.firstUsed, mInfo!!.bsCount)
            updateBoard(bsData)
        }
        Analyse.report("new_user")
        showAwardDialog(388, "v_new_user")
    }

    private fun showAwardDialog(coinCount: Int, reasonKey: String) {
        // reasonKey is handed to the dialog together with the coin count.
        val dialog: AwardDialog = AwardDialog(this, coinCount)
        dialog.reasonKey = reasonKey
        dialog.show()
    }

    /**
     * Requires mInfo to be set; fetchInfo calls it only after a successful getInfo.
     */
    private fun initUI() {
        val info = mInfo!!
        updateFreeCoin1(info.cointime1)
        updateFreeCoin2(info.cointime2)
        updateFreeCoin3(info.cointime3)
        updateFreeCoin4(info.dailyCoinState)
        val bsData = BsData(info.firstUsed, info.bsCount)
        updateBoard(bsData)
        updateBuShu(AppUtil.user.bs)

        val sp = MyApplication.getPreference("notify_local")
        val showedToast = sp.getBoolean("key_newuser_toast_flag", false)
        // The flag is written with commit(), which saves synchronously, before the dialog opens,
        // so the prompt appears at most once for these stored preferences, whether or not the user
        // claims.
        if (!showedToast) {//从来没有显示过 就显示并记录一下
            val editor = sp.edit()
            editor.putBoolean("key_newuser_toast_flag", true)
            editor.commit()

            val bigDialog = BigAwardDialog(requireActivity())
            bigDialog.setOpenCallback { getNewUserAward() }
            bigDialog.show()
        }
    }

    /**
     * Sends two independent requests. MainActivity.checkComeFrom is called from just one of them:
     * from the Hby callback when Hby is pending, and from the info callback otherwise. Both
     * callbacks cast the host to MainActivity.
     */
    private fun fetchInfo() {
        model.getInfo { succ, data ->
            isReady = succ
            if (isReady) {
                mInfo = data
                initUI()
                val mainAc: MainActivity = activity as MainActivity
                if (!mainAc.isHbyPending()) {
                    mainAc.checkComeFrom()
                }
            } else {
                // On failure isReady stays false, so the gated buttons and the per-second refresh
                // stay idle.
                AppUtil.toast("加载信息失败!!")
            }
        }

        model.getLastHbyTime { succ, data ->
            isHbyDataReady = succ
            if (isHbyDataReady) {
                mHbyInfo = data
                MyLog.info("====== mHbyInfo:" + mHbyInfo)
                refreshHbyBtn()
                val mainAc: MainActivity = activity as MainActivity
                if (mainAc.isHbyPending()) {
                    mainAc.checkComeFrom()
                }
            }
        }
    }

    /**
     * Has three states. When today's Hby is completed, the button turns gray and the tick stops.
     * When Hby can be played, the countdown is hidden and the tick stops. Otherwise a countdown is
     * shown and a model tick calls this method again until one of the other states is reached.
     */
    private fun refreshHbyBtn() {
        if (AppUtil.isHbyTodayCompleted()) {
            tvLastHybTime.visibility = View.INVISIBLE
            ivBtnHby.setImageResource(R.drawable.dd_zou_hongbaoyu_gray)
            model.stopTick()
        } else {
            tvLastHybTime.visibility = View.VISIBLE
            ivBtnHby.setImageResource(R.drawable.dd_zzou_hongbaoyu_btn)
            if (AppUtil.isHbyCanPlay()) {
                tvLastHybTime.visibility = View.GONE
                tvLastHybTime.text = "已激活"
                if (model.tickRunning) {
                    model.stopTick()
                }
            } else {
                tvLastHybTime.visibility = View.VISIBLE
                val gap = AppUtil.getSysTime() - mHbyInfo!!.lastTimeMs
                // The remainder is TenMinutes minus the time since the last Hby. A gap longer than
                // TenMinutes makes it negative, and it is clamped to 0 before formatting as mm:ss.
                var remain = GUtils.TenMinutes - gap
                if (remain < 0) {
                    remain = 0L
                }
                tvLastHybTime.text = MyTimeUtils.format_mmss(remain)
                // Starts the self-refreshing tick only once, so repeated calls do not stack ticks.
                if (!model.tickRunning) {
                    model.tick { refreshHbyBtn() }
                }
            }
        }
    }

    //<是否可以领取,金币数>
    private fun calBsAwardInfo(curBs: Int, awardId: Int): Pair<Boolean, Int> {
        // If awardId is already at the last index of stepMap, nothing remains to claim, and
        // (false, -1) is returned.
        val size = ZouConstants.stepMap.size - 1
        if (awardId >= size) {
            return Pair(false, -1)
        }
        var lvl = -1
        var nextStepCount = -1
        // lvl ends as the last index whose step key is at or below curBs, or -1 when curBs is
        // below every key.
        for ((index, count) in ZouConstants.stepMap.keys.withIndex()) {
            if (curBs >= count) {
                lvl = index
            }
        }
        // nextStepCount is the key at index awardId + 1, the step count of the next tier.
        for ((i, count) in ZouConstants.stepMap.keys.withIndex()) {
            if (awardId + 1 == i) {
                nextStepCount = count
            }
        }

        // The next tier can be claimed only when a tier above awardId has been reached. For
        // example, with four keys and curBs reaching the third (lvl 2), awardId 0 gives (true,
        // coins of the second key). awardId 2 gives (false, coins of the fourth key).
        if (awardId < lvl) {
            var coinCount = ZouConstants.stepMap[nextStepCount]!!
            return Pair(true, coinCount)
        } else {
            val coinCount = ZouConstants.stepMap[nextStepCount]!!
            return Pair(false, coinCount)
        }
    }

    /**
     * Types 1 to 3 draw a random coin amount; type 4 grants a fixed 88. Each branch stamps mInfo
     * so the matching icon switches to its game shortcut at once. Any other type only reports
     * dashboard_coin.
     */
    fun btnGetFreeCoin(type: Int) {
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        Analyse.report("dashboard_coin")
        when (type) {
            1 -> {
                val coinCount = GUtils.randomInt(8, 40)
                AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
                if (mInfo != null) {
                    // Setting cointime1 to now restarts the OneHourMs wait in updateFreeCoin1.
                    mInfo!!.cointime1 = AppUtil.getSysTime()
                    updateFreeCoin1(mInfo!!.cointime1)
                }

                showAwardDialog(coinCount, "v_dashboard_coin")
            }
            2 -> {
                val coinCount = GUtils.randomInt(8, 40)

                AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
                if (mInfo != null) {
                    mInfo!!.cointime2 = AppUtil.getSysTime()
                    updateFreeCoin2(mInfo!!.cointime2)
                }
                showAwardDialog(coinCount, "v_dashboard_coin")
            }
            3 -> {
                val coinCount = GUtils.randomInt(50, 80)

                AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
                if (mInfo != null) {
                    mInfo!!.cointime3 = AppUtil.getSysTime()
                    updateFreeCoin3(mInfo!!.cointime3)
                }
                showAwardDialog(coinCount, "v_dashboard_coin")
            }
            4 -> {
                val coinCount = 88
                AppUtil.appViewModel().zouAwardFreeCoin(type, coinCount)
                if (mInfo != null) {
                    // A state of 1 turns the daily icon into the Hby shortcut.
                    mInfo!!.dailyCoinState = 1
                    updateFreeCoin4(mInfo!!.dailyCoinState)
                }
                showAwardDialog(coinCount, "v_dashboard_coin")
            }
        }
    }

    override fun onResume() {
        super.onResume()

        // Runs only after the Hby data has loaded once. It copies lastTimeMs and count from
        // AppCache, so a session played in HbyGame is reflected, then restarts the refreshing
        // tick.
        if (mHbyInfo != null) {
            val appHbyInfo = AppCache.hbyInfo
            if (appHbyInfo != null) {
                //每次回来 更新最后领取红包雨的数据
                mHbyInfo!!.lastTimeMs = appHbyInfo.lastTimeMs
                mHbyInfo!!.count = appHbyInfo.count
            }
            MyLog.elog("ZouFragment mHbyInfo:" + mHbyInfo)
            model.tick { refreshHbyBtn() }
        }
    }

    /**
     * tvCount and the progress use the argument, while distance, time and energy use
     * AppUtil.user.bs; the callers here pass that same value.
     */
    fun updateBuShu(bushu: Int) {
        tvCount.text = bushu.toString()
        dashBoard.updateProgress(bushu)
        val bsNum: Int = AppUtil.user.bs
        GUtils.updateDistanceAndEnergyUI(bsNum, tvDistance, tvSpendTime, tvEnergy)

        // GUtils.dashBoardAnimated guards the intro animation, so it plays only once while the
        // flag stays true.
        if (!GUtils.dashBoardAnimated) {
            GUtils.dashBoardAnimated = true
            dashBoard.anim()
        }
    }

    /**
     * The checks run in this order: data loaded, today's limit, then whether play is allowed. A
     * completed day therefore shows the limit toast even if the time has come.
     */
    fun btnHbyClicked() {
        if (!isReady) return
        if (AppUtil.isHbyTodayCompleted()) {
            AppUtil.toast("今日已达上限!")
            return
        }
        if (AppUtil.isHbyCanPlay()) {
            startToActivity(HbyGame::class.java)
        } else {
            AppUtil.toast("时间还未到!")
        }
    }

    fun btnReloginClicked() {
        // The loading dialog is dismissed in both outcomes. On success the error panel is hidden
        // and fetchInfo runs, because initData skipped it while logged out.
        val loadingDialog = LoadingDialog(requireActivity(), "登陆中...")
        loadingDialog.show()
        AppUtil.appViewModel().login2(AppUtil.user.bs_sys) { succ ->
            loadingDialog.dismiss()
            if (succ) {
                rlError.visibility = View.GONE
                fetchInfo()
            } else {
                rlError.visibility = View.VISIBLE
            }
        }
    }

}
