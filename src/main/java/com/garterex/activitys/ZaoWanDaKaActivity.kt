/*
 * Runs a morning/evening check-in screen. initData asks the view model which windows are already
 * done, sets isReady and copies those flags onto the shared top-level templates dataZaoShang and
 * dataWanShang. initUI then picks a template by the current hour, and fillUI paints it and records
 * its window in zwData.time. updateDakaBtn turns the hour and the done flag into the button look
 * and zwData.state, which dakaBtnClicked reads to check in directly, check in after a video ad, or
 * do nothing. Toggle and check-in clicks are ignored until isReady is true.
 */
package com.garterex.activitys

import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.TextView
import androidx.activity.viewModels
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.models.butie.ZaoWanViewModel
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.TimeType
import com.garterex.vo.ZWData
import com.garterex.vo.ZaoWanState
import java.util.Calendar

/**
 * 早晚打卡界面Activity.
 */
class ZaoWanDaKaActivity : BaseActivity() {

    /**
     * Its background shows the current template's toggleBtnRes, so it reflects which window is on
     * screen.
     */
    private lateinit var ibToggle : ImageButton

    private lateinit var tvWelcome: TextView
    private lateinit var tvDayTime : TextView
    private lateinit var tvDesc : TextView
    private lateinit var ivContent : ImageView
    private lateinit var svBg : ScrollView
    private lateinit var tvTimeDesc : TextView
    /**
     * Its text, background and clickability are always set together with zwData.state in
     * updateDakaBtn.
     */
    private lateinit var btnDaka: Button

    /**
     * 是否初始化完成
     */
    private var isReady = false
    /**
     * 模板数据
     */
    private var templateData :DataTemplate? = null
    /**
     * 当前打卡的时段和状态
     */
    private val zwData = ZWData()

    val model by viewModels<ZaoWanViewModel>()

    /**
     * 当前系统的日历
     */
    private val  calendar = Calendar.getInstance()

    override fun getContentViewResId(): Int = R.layout.activity_zaowandaka_new

    override fun isDarkMode(): Boolean = false

    /**
     * Only binds views and wires listeners; the toggle and check-in handlers stay inert until
     * initData reports ready.
     */
    override fun initView() {
        ibToggle = findViewById(R.id.ibToggle)
        tvWelcome = findViewById(R.id.tvWelcome)
        tvDayTime = findViewById(R.id.tvDayTime)
        tvDesc = findViewById(R.id.tvDesc)
        ivContent = findViewById(R.id.ivContent)
        svBg = findViewById(R.id.svBg)
        tvTimeDesc = findViewById(R.id.tvTimeDesc)
        btnDaka = findViewById(R.id.btnDaka)
        //点击事件
        findBtn(R.id.ibBack).setOnClickListener{
            finish()
        }

        //点击切换早晚.
        findBtn(R.id.ibToggle).setOnClickListener{
            toggleBtnClicked()
        }

        //点击打卡按钮
        btnDaka.setOnClickListener{
            dakaBtnClicked()
        }

    }

    /**
     * Stops with a toast when offline. Otherwise it marks the shown window's template as executed,
     * reports an event whose name depends on the window and on whether a video was watched,
     * refreshes the button and opens AwardDialog with the matching reason key.
     */
    private fun daka(zwData: ZWData , video: Boolean){
        if(!NetWorkUtil.networkConnected()){
            AppUtil.toast("请打开网络!")
            return
        }
        AppUtil.appViewModel().zaoWanDaKa(58,zwData.time)
        val reason : String
        if(zwData.time == TimeType.ZAO){
            //早间打卡
            dataZaoShang.isExecuted = true
            templateData = dataZaoShang
            if(video){
                Analyse.report("v_zaowan_zao_daka")
            }else{
                Analyse.report("zaowan_zao_daka")
            }
            reason = "vv_zaowan_zao_daka"
        }else{
            templateData = dataWanShang
            dataWanShang.isExecuted = true
            if(video){
                Analyse.report("v_zaowan_wan_daka")
            }else{
                Analyse.report("zaowan_wan_daka")
            }
            reason = "vv_zaowan_wan_daka"
        }

        // The hour is re-read here, but because isExecuted was just set, updateDakaBtn takes its
        // first branch and shows "已打卡" whatever the hour.
        calendar.timeInMillis = AppUtil.getSysTime()
        updateDakaBtn(templateData!!,calendar[Calendar.HOUR_OF_DAY] )

        val dialog = AwardDialog(this, 58)
        dialog.reasonKey = reason
        dialog.show()

    }



    override fun initData() {
        model.getInfo { ready, info ->
            isReady = ready
            if(isReady) {
                // A count above zero means that window is done. The flags are written before
                // initUI so that the first button state already reflects them.
                dataZaoShang.isExecuted = info!!.zaoExecuted > 0
                dataWanShang.isExecuted = info.wanExecuted > 0

                initUI()
            }
        }
    }



    private fun initUI(){
        tvWelcome.text = AppUtil.welcomeName
        tvDayTime.text = MyTimeUtils.dayTimeString(AppUtil.getSysTime())
        calendar.timeInMillis = AppUtil.getSysTime()
        //按当前时间显示早晚打卡.
        val hour = calendar[Calendar.HOUR_OF_DAY]
        // Hour 12 or later picks the evening template. For example, hour 11 shows the morning
        // window and hour 12 shows the evening one.
        templateData = hour.compareTo(12).let { if (it >= 0) dataWanShang else dataZaoShang }
        fillUI(templateData!!,hour)
    }

    private fun fillUI(data: DataTemplate, hour: Int){
        ibToggle.setBackgroundResource(data.toggleBtnRes)
        tvDesc.text = data.desc
        ivContent.setImageResource(data.contentRes)
        svBg.setBackgroundResource(data.bgRes)
        // zwData.time follows the painted template, so later check-ins apply to the window the
        // user is looking at, not the real time of day.
        if(data.type == TimeType.WAN){
            zwData.time = TimeType.WAN
            tvTimeDesc.text = String.format("晚上打卡 %d:00-%d:00",data.start , data.end)
        }else{
            zwData.time = TimeType.ZAO
            // The literal "0" pads the morning hours, so 5 and 9 display as 05:00-09:00.
            tvTimeDesc.text = String.format("早上打卡 0%d:00-0%d:00",data.start , data.end)
        }
        //更新打卡按钮.
        updateDakaBtn(data,hour)
    }

    private fun updateDakaBtn(data: DataTemplate, hour :Int){
        MyLog.elog("updateDakaBtn:$hour")
        // Branch order matters: a done window wins over any time check. The end hour is exclusive.
        // For the evening window 18-23, hour 17 gives TimeNotYet, 20 gives NormalDaKa and 23 gives
        // BuKa. For the morning window 5-9, hour 9 already gives BuKa.
        when {
            data.isExecuted -> {
                btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
                btnDaka.text = "已打卡"
                btnDaka.isClickable = false
                zwData.state = ZaoWanState.AlreadyDaKa
            }
            hour < data.start -> {
                btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
                btnDaka.text = "时间还未到"
                btnDaka.isClickable = false
                zwData.state = ZaoWanState.TimeNotYet
            }
            hour >= data.end -> {
                btnDaka.setBackgroundResource(R.drawable.btn_red)
                btnDaka.text = "补卡"
                btnDaka.isClickable = true
                zwData.state = ZaoWanState.BuKa
            }
            else -> {
                btnDaka.setBackgroundResource(R.drawable.btn_blue)
                btnDaka.text = "打卡"
                btnDaka.isClickable = true
                zwData.state = ZaoWanState.NormalDaKa
            }
        }
    }

    /**
     * 切换按钮被点击
     */
    private fun toggleBtnClicked(){
        // Without this guard, templateData!! would be null before data loads.
        if(!isReady) return
        // Flips to the other window. The hour is re-read so the button state fits that window. For
        // example, at hour 20 the morning view shows BuKa.
        templateData = templateData!!.let {
            if(it.type == TimeType.ZAO){
                dataWanShang
            }else{
                dataZaoShang
            }
        }
        calendar.timeInMillis = AppUtil.getSysTime()
        fillUI(templateData!!,calendar[Calendar.HOUR_OF_DAY])
    }

    /**
     * 打卡按钮被点击了!
     */
    private fun dakaBtnClicked(){
        if(!isReady) return
        MyLog.elog("state:${zwData.state},time:${zwData.time}")
        // Each branch depends on updateDakaBtn having set the state from the template currently
        // shown.
        when (zwData.state) {
            ZaoWanState.AlreadyDaKa, ZaoWanState.TimeNotYet -> {
                //没有反应.
                return
            }
            ZaoWanState.NormalDaKa -> {
                //直接打卡
                daka(zwData,false)
            }
            // A late check-in goes through only when the video ad reports success. Otherwise a
            // toast appears and nothing is recorded.
            ZaoWanState.BuKa -> {
                //看视频打卡.
                VideoAdUtil.playVideoAd(this){ success ->
                    if(success){
                        daka(zwData,true)
                    }else{
                        AppUtil.toast("视频还没准备好!")
                    }
                }
            }
            else -> {
                return
            }
        }
    }



}

/** 早上的数据.*/
val dataZaoShang = DataTemplate(TimeType.ZAO,5,9,
    R.drawable.dd_zwdk_baitian,
    R.drawable.dd_zwdk_baitian_bg,
    "早起锻炼精神好~",R.drawable.dd_zwdk_toggle_on)

/** 晚上的数据.*/
val dataWanShang = DataTemplate(TimeType.WAN,18,23,
    R.drawable.dd_zwdk_yewan,
    R.drawable.dd_zwdk_yewan_bg,
    "再忙也要记得早睡哦~",R.drawable.dd_zwdk_toggle_off)
