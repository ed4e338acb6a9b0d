/*
 * Runs the daily-sport screen. It lists the sports in an adapter, plays the animation and
 * countdown for a sport in progress, and handles starting a sport and claiming its award. initData
 * asks SportViewModel for the info. On success it stores mInfo, sets isReady and calls initUI.
 * initUI finds the running item, shows its remaining time and starts a one-second Timer. The
 * Timer's ticks post to the main handler, and sportEnd is scheduled for when the sport ends.
 * runItem, timer and mInfo are shared across these paths, and gotoPlay and award both do nothing
 * until isReady is true.
 */
package com.garterex.activitys

import android.graphics.drawable.AnimationDrawable
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.models.butie.SportViewModel
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.MeiRiYunDongInfo
import com.garterex.vo.SportDataItem
import com.garterex.vo.SportItem
import java.util.Timer
import java.util.TimerTask

class MeiRiYunDongActivity : BaseActivity() {
    /**
     * The Timer ticks and the delayed sportEnd both go through this main-looper handler, so all
     * view updates run on the UI thread.
     */
    val activityHandler = Handler(Looper.getMainLooper())
    var mInfo: MeiRiYunDongInfo? = null
    lateinit var adapter: SportAdapter
    val model: SportViewModel by viewModels()
    lateinit var ivAnimView: ImageView
    lateinit var tvTime: TextView
    lateinit var flTimeContainer: FrameLayout
    /**
     * This is true only after getInfo reports success. gotoPlay and award return early while it is
     * false.
     */
    var isReady = false
    override fun getContentViewResId(): Int {
        return R.layout.activity_meiriyundong
    }

    override fun initView() {
        ivAnimView = findViewById(R.id.ivAnimView)
        tvTime = findViewById(R.id.tvTime)
        flTimeContainer = findViewById(R.id.flTimeContainer)
        findBtn(R.id.ibBack).setOnClickListener { finish() }

        val rvSport = findViewById<RecyclerView>(R.id.rvSport)
        adapter = SportAdapter(this)
        rvSport.adapter = adapter
    }

    override fun initData() {
        model.getInfo { success: Boolean, info: MeiRiYunDongInfo? ->
            isReady = success
            // On failure mInfo stays null and initUI is never called, so no animation plays and no
            // countdown shows.
            if (isReady) {
                mInfo = info
                initUI()
            }
        }
    }

    override fun isDarkMode(): Boolean {
        return false
    }

    override fun onDestroy() {
        // The timer is cancelled and the pending sport end dropped before teardown, so neither
        // updates the views afterwards.
        endTimer()
        activityHandler.removeCallbacksAndMessages(null)
        super.onDestroy()
    }

    /**
     * The resource must be an AnimationDrawable because of the cast below. The size is scaled from
     * a 720-pixel-wide design: a 360x300 drawable on a 1080-pixel-wide screen becomes 540x450.
     */
    private fun playAnim(animResId: Int) {
        ivAnimView.setImageResource(animResId)
        val animationDrawable = ivAnimView.drawable
        val animWidth = ivAnimView.drawable.intrinsicWidth
        val animHeight = ivAnimView.drawable.intrinsicHeight
        // If the view has no layout params yet, fresh ones are created so the width and height can
        // still be set.
        val layoutParams: ViewGroup.LayoutParams = ivAnimView.layoutParams ?: ViewGroup.LayoutParams(0, 0)
        layoutParams.width = (AppUtil.dm.widthPixels * animWidth / 720f).toInt()
        layoutParams.height = (AppUtil.dm.widthPixels * animHeight / 720f).toInt()
        ivAnimView.layoutParams = layoutParams
        (animationDrawable as AnimationDrawable).start()
    }

    private fun initUI() {
        adapter.notifyDataSetChanged()
        runItem = getRunningItem()
        if (runItem != null) {
            playAnim(runItem!!.gifRes)
            val remainTime = updateTimeByItem(runItem!!)
            startTimer()
            MyLog.elog("注册一个任务, $remainTime 毫秒后,执行")
            // The delay is the remaining time plus one second, so the last countdown tick can run
            // before sportEnd clears runItem.
            activityHandler.postDelayed({ sportEnd() }, remainTime + 1000)
        } else {
            playAnim(R.drawable.sport_zoulu)
            flTimeContainer.visibility = View.INVISIBLE
        }
    }

    private fun sportEnd() {
        MyLog.elog("运动结束.....")
        endTimer()
        runItem = null
        playAnim(R.drawable.sport_zoulu)
        flTimeContainer.visibility = View.INVISIBLE
        adapter.notifyDataSetChanged()
    }

    /**
     * Returns the first item, in dataLst order, whose SportItem is unawarded (state below 1), has
     * a positive start, and has the current time within start to start plus timeMinutes minutes.
     * For example, start 1,000,000 with timeMinutes 20 gives an end of 2,200,000.
     */
    private fun getRunningItem(): SportDataItem? {
        if (mInfo == null) return null
        val curTime = AppUtil.getSysTime()
        for (item in dataLst) {
            val sportItem: SportItem = mInfo!!.getSportItem(item.key)
            val endTime = sportItem.start + item.timeMinutes * 60 * 1000
            if (sportItem.state < 1 && sportItem.start > 0 && curTime >= sportItem.start && curTime <= endTime) {
                return item
            }
        }
        return null
    }

    var runItem: SportDataItem? = null
    /**
     * Returns the milliseconds left, clamped to 0. Only a non-negative remainder shows the
     * container and writes the mm:ss text. For example, an end of 2,200,000 and a current time of
     * 2,140,000 give 60,000.
     */
    fun updateTimeByItem(item: SportDataItem): Long {
        val sportItem: SportItem = mInfo!!.getSportItem(item.key)
        val endTime = sportItem.start + item.timeMinutes * 60 * 1000
        val curTime = AppUtil.getSysTime()
        var remainTime = endTime - curTime
        if (remainTime >= 0) {
            val timeStr = MyTimeUtils.format_mmss(remainTime)
            flTimeContainer.visibility = View.VISIBLE
            tvTime.text = timeStr
        } else {
            remainTime = 0L
        }
        return remainTime
    }

    var timer: Timer? = null
    /**
     * Any existing timer is cancelled first so only one ticks at a time. A TimerTask runs on the
     * Timer's own thread, which is why each tick posts back to the handler.
     */
    private fun startTimer() {
        endTimer()
        timer = Timer()
        timer?.schedule(object : TimerTask() {
            override fun run() {
                activityHandler.post {
                    // Once sportEnd has cleared runItem, the next tick stops the timer itself.
                    if (runItem == null) {
                        endTimer()
                    } else {
                        updateTimeByItem(runItem!!)
                    }
                }
            }
        }, 1000, 1000)
    }

    fun endTimer() {
        timer?.cancel()
        timer = null
    }

    fun gotoPlay(item: SportDataItem) {
        if (!isReady) return
        MyLog.elog("gotoPlay called!")

        //判断是否在执行任务
        if (runItem != null) {
            AppUtil.toast("请完成正在进行的运动再进行下一次运动!")
            return
        }

        //每天上午5点到晚上11点之前
        val curTime = AppUtil.getSysTime()
        val todayTimeOffsetMs = MyTimeUtils.getTodayOffsetMs(curTime)
        // The offset is measured from the start of the day and compared with 5 h (18,000,000 ms)
        // and 23 h (82,800,000 ms). A time of 04:59 is 17,940,000 ms, so it is rejected.
        if (todayTimeOffsetMs < 5 * 3600 * 1000 || todayTimeOffsetMs > 23 * 3600 * 1000) {
            AppUtil.toast("请在05:00 - 23:00之间进行运动...")
            return
        }

        //播放动画
        AppUtil.appViewModel().meiRiYunDongActive(item)
        val sportItem = mInfo?.getSportItem(item.key)
        // The start time is set locally so that the following initUI finds this item running
        // without reloading the info.
        sportItem?.start = AppUtil.getSysTime()
        initUI()
    }


    fun award(item: SportDataItem) {
        if (!isReady) return
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }

        val ev: String
        val ev2: String
        // Each key maps to two event names, and any unlisted key, including "jianshencao", falls
        // to the jianshen pair. ev2 is reported to analytics, and ev is passed to the dialog as
        // reasonKey.
        when(item.key){
            "pingpangqiu" -> {
                ev = "v_sport_pingpangqiu"
                ev2 = "sport_pingpangqiu_award"
            }
            "tizuqiu" -> {
                ev = "v_sport_football"
                ev2 = "sport_football_award"
            }

            "yuanditiao" -> {
                ev = "v_sport_yuanditiao"
                ev2 = "sport_yuanditiao_award"
            }

            "paobu" -> {
                ev = "v_sport_paobu"
                ev2 = "sport_paobu_award"
            }

            "dalanqiu" -> {
                ev = "v_sport_basketball"
                ev2 = "sport_basketball_award"
            }

            else -> {
                ev = "v_sport_jianshen"
                ev2 = "sport_jianshen_award"
            }

        }

        Analyse.report(ev2)
        AppUtil.appViewModel().meiRiYunDongAward(item)
        // Setting state to 1 makes getRunningItem skip this item, and the list is refreshed right
        // after.
        mInfo?.getSportItem(item.key)?.state = 1
        adapter.notifyDataSetChanged()
        val dialog = AwardDialog(this, item.coinCount)
        dialog.reasonKey = ev
        dialog.show()
    }

    companion object {
        /**
         * This static list is shared by all instances, and its order decides which item
         * getRunningItem returns first.
         */
        val dataLst: ArrayList<SportDataItem> = ArrayList()
        init {
            dataLst.add(SportDataItem(1, "yuanditiao", R.drawable.dd_mryd_yuanditiao, "原地跳", 20, 50, 1, R.drawable.sport_yuanditiao))
            dataLst.add(SportDataItem(2, "pingpangqiu", R.drawable.dd_mryd_pingpong, "乒乓球", 30, 20, 3, R.drawable.sport_pingpongqiu))
            dataLst.add(SportDataItem(3, "tizuqiu", R.drawable.dd_mryd_football, "踢足球", 80, 280, 30, R.drawable.sport_tizuqiu))
            dataLst.add(SportDataItem(4, "dalanqiu", R.drawable.dd_mryd_basketball, "打篮球", 70, 160, 25, R.drawable.sport_lanqiu))
            dataLst.add(SportDataItem(5, "paobu", R.drawable.dd_mryd_run, "跑步", 60, 100, 20, R.drawable.sport_paobu))
            dataLst.add(SportDataItem(6, "jianshencao", R.drawable.dd_mryd_jianshencao, "健身操", 50, 50, 15, R.drawable.sport_jianshencao))
        }
    }

}
