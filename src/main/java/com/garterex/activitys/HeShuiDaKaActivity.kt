/*
 * Runs a daily water check-in screen built on eight fixed time slots held in the companion list.
 * initData loads the day's state through the view model, and once it is ready initUI picks the
 * slot that contains the current time, or else the next one. updateUIByIdx then sets the button
 * and dstItem, and updateHSProgress sets the progress icons. Tapping an icon repeats this for that
 * slot. daka checks in dstItem for free inside its window, or after a rewarded video otherwise.
 * successDaka records the check-in, refreshes both views, plays the XView animation and shows a
 * reward dialog.
 */
package com.garterex.activitys

import android.animation.ValueAnimator
import android.widget.Button
import android.widget.TextView
import androidx.activity.viewModels
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.models.butie.HeShuiViewModel
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.view.HeShuiProgress
import com.garterex.view.XView
import com.garterex.vo.HeShuiInfo

//每日喝水打卡
class HeShuiDaKaActivity : BaseActivity() {

    override fun getContentViewResId(): Int {
        return R.layout.activity_heshuidaka
    }


    //当前网络数据是否就绪
    var isReady = false
    /**
     * The slot the button will check in; it is null when the selected slot is already done or not
     * yet open, and then daka does nothing.
     */
    var dstItem : HSItem? = null
    /**
     * stateArr is indexed by slot id minus one, and a value above zero means that slot is checked
     * in.
     */
    var mInfo : HeShuiInfo? = null


    val model by viewModels<HeShuiViewModel>()

    lateinit var tvTitle : TextView
    lateinit var tvTime : TextView
    lateinit var tvDesc : TextView
    lateinit var btnDaka : Button

    lateinit var hsProgress : HeShuiProgress

    lateinit var xView: XView


    override fun initView() {
        tvTitle = findViewById(R.id.tvTitle)
        tvTime = findViewById(R.id.tvTime)
        tvDesc = findViewById(R.id.tvDesc)
        btnDaka = findViewById(R.id.btnDaka)
        hsProgress = findViewById(R.id.hsProgress)
        xView = findViewById(R.id.xView)
        // Nothing is drawn at first; playXViewAnim later animates this value down to 0.
        xView.drawHeight = 0f
        hsProgress.setSelectedListener(object : HeShuiProgress.ISelected{
            override fun selected(idx: Int) {
                // Selections before the data arrives are ignored, because updateUIByIdx
                // dereferences mInfo with !!.
                if(!isReady){
                    return
                }
                updateUIByIdx(idx)
                hsProgress.invalidate()
            }

        })
        findBtn(R.id.ibBack).setOnClickListener{
            finish()
        }

        btnDaka.setOnClickListener {
            daka()
        }

        SmallNativeAdUtil.showNativeAd(this,findViewById(R.id.nativeView))
    }

    override fun initData() {
        // When the callback reports not ready, isReady stays false, so icon taps and the button
        // stay inert.
        model.getInfo { ready, hsInfo ->
            isReady = ready
            if(isReady){
                mInfo = hsInfo
                // The old target is cleared here, and initUI sets it again from the new data.
                dstItem = null
                initUI()
            }
        }
    }


    //打卡
    private fun daka() {
        if(!isReady || dstItem == null){
            return
        }
        if(!NetWorkUtil.networkConnected()){
            AppUtil.toast("请打开网络!")
            return
        }
        // Ignores repeat taps while the check-in animation is running.
        if(xView.state == XView.State.DakaIng){
            return
        }

        val hsItem = dstItem!!
        val nowMs = AppUtil.getSysTime()
        val todayOffsetTime = MyTimeUtils.getTodayOffsetMs(nowMs)
        // Compares milliseconds since midnight, so at 10:00 slot 2 (9:00–11:15) is checked in
        // directly; outside the window only a true result from the video callback leads to
        // successDaka.
        if(hsItem.startOffset <= todayOffsetTime && hsItem.endOffset >= todayOffsetTime){
            Analyse.report("heshui_daka")
            successDaka()
            return
        }
        VideoAdUtil.playVideoAd(this){
            if(it){
                Analyse.report("v_heshui_daka")
                successDaka()
            }
        }
    }

    private fun successDaka() {
        val hsItem = dstItem!!
        // The same 48 is passed to AwardDialog below.
        AppUtil.appViewModel().heShuiDaKa(hsItem.id, 48)
        // Updates the local state so the refreshes below show the slot as done without reloading.
        mInfo?.setValueByHeShuiId(hsItem.id,1)
        // Slot ids start at 1 and list indices start at 0.
        val index = hsItem.id - 1
        updateUIByIdx(index)
        updateHSProgress(index)
        playXViewAnim()
        // The dialog opens after 1800 ms, shortly before the 2000 ms animation ends.
        model.delayExecute(1800){
            val dialog = AwardDialog(this, 48)
            dialog.reasonKey = "vv_heshui_daka"
            dialog.show()
        }
    }



    //根据索引更新UI
    fun updateUIByIdx(idx : Int){
        val hsInfo = mInfo!!
        // idx must be 0..7; nothing checks the bounds.
        val timeItem = dataLst[idx]
        tvTitle.text = "第${timeItem.id}杯水"
        tvTime.text = timeItem.timeSegStr
        tvDesc.text = timeItem.desc
        // For a slot that is already checked in, dstItem is cleared so daka ignores presses.
        if(hsInfo.stateArr[timeItem.id-1] > 0){
            btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
            btnDaka.text = "已经打卡"
            dstItem = null
            xView.state = XView.State.AlreadyDaKa
        }else{
            xView.state = XView.State.NotDaka
            val sysTime = AppUtil.getSysTime()
            val todayOffsetTime = MyTimeUtils.getTodayOffsetMs(sysTime)
            // Before the start the slot is locked, after the end it becomes a make-up check-in
            // (补卡), and otherwise it is a normal check-in.
            if(todayOffsetTime < timeItem.startOffset){
                //还没到
                btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
                btnDaka.text = "时间还没到"
                dstItem = null
            }else if(todayOffsetTime > timeItem.endOffset){
                //补卡
                dstItem = timeItem
                btnDaka.setBackgroundResource(R.drawable.btn_red)
                btnDaka.text = "第${timeItem.id}杯 补卡"
            }else{
                //打卡
                dstItem = timeItem
                btnDaka.setBackgroundResource(R.drawable.btn_blue)
                btnDaka.text = "第${timeItem.id}杯打卡"
            }
        }
    }


    //初始化UI
    private fun initUI() {
        val sysTime = AppUtil.getSysTime()
        var hsItem = getHsItem(sysTime)
        if(null == hsItem){
            //当前不在任何一个打卡时间，找到最近的一个
            hsItem = getNextHsItem(sysTime)
        }
        // After 21:15 neither lookup finds a slot, so dataLst.size (8) minus 1 selects the last
        // slot at index 7; before 8:00 the next slot is slot 1, at index 0.
        val index = (hsItem?.id ?: dataLst.size) - 1
        updateUIByIdx(index)
        updateHSProgress(index)
    }


    /**
     * Returns the first slot that starts after time, so it needs dataLst sorted by start; at 8:50
     * it returns slot 2.
     */
    private fun getNextHsItem(time : Long): HSItem? {
        val startDayRealTime = MyTimeUtils.getStartDayMs(time)
        //再通过当天从0开始的偏移时间，找到下一个HsItem
        for(item in dataLst){
            if(time < startDayRealTime + item.startOffset){
                return item
            }
        }
        return null
    }

    /**
     * Both ends are inclusive, so exactly 8:45 still belongs to slot 1.
     */
    private fun getHsItem(time: Long): HSItem? {
        val startDayRealTime = MyTimeUtils.getStartDayMs(time)
        //再通过当天从0开始的偏移时间，找到当前的HsItem
        for(item in dataLst){
            if(time >= startDayRealTime + item.startOffset &&
                time <= startDayRealTime + item.endOffset){
                return item
            }
        }
        return null
    }


    private fun updateHSProgress(idx : Int) {
        val hsObj = mInfo!!
        // Sized by ICON_COUNT, but the loop below fills only indices 0..7.
        val states = IntArray(HeShuiProgress.ICON_COUNT)
        val arr = hsObj.stateArr
        // 0 未打卡  1 灰色状态  2 打卡  3 未到时间
        val nowTime = MyTimeUtils.getTodayOffsetMs(AppUtil.getSysTime())
        // i runs from 1 to 8, one pass per slot.
        for (i in 1 until 9) {
            if (arr[i - 1] > 0) {
                //已打卡
                states[i - 1] = HeShuiProgress.COMPLETED
            } else{
                val timeItem = dataLst[i-1]
                if(nowTime < timeItem.startOffset){
                    states[i - 1] = HeShuiProgress.LOCKED //未到时间
                }else{
                    //gray(未打卡)
                    states[i - 1] = HeShuiProgress.UNCOMPLETE
                }
            }
        }

        //当前时间段的item如果处于1，那么就置为4 让其背景透明
        val hsItem  = getHsItem(AppUtil.getSysTime())

        // Only the slot whose window is open now gets highlighted; an earlier slot that was missed
        // stays UNCOMPLETE.
        if(null != hsItem && states[hsItem.id-1] == HeShuiProgress.UNCOMPLETE){
            states[hsItem.id-1] = HeShuiProgress.CURRENT_ENABLE
        }

        hsProgress.refresh(states,idx)
    }


    //打卡动画：绘制高度从图片高度降到0
    private fun playXViewAnim() {
        xView.state = XView.State.DakaIng
        // Runs from the image height to 0 over 2000 ms.
        val anim = ValueAnimator.ofFloat(xView.imgHeight.toFloat(), 0f)
        anim.duration = 2000
        anim.addUpdateListener {
            val value = it.animatedValue as Float
            xView.drawHeight = value
            xView.invalidate()
            // The last frame sets AlreadyDaKa, which lifts the DakaIng block in daka.
            if(it.animatedFraction >= 1f){
                xView.state = XView.State.AlreadyDaKa
                xView.invalidate()
            }
        }
        anim.start()
    }


    override fun isDarkMode(): Boolean {
        return false
    }


    companion object{
        /**
         * A static list filled once per process; ids must equal position plus 1, and getNextHsItem
         * needs the slots in order of start time.
         */
        val dataLst = ArrayList<HSItem>()
        init {
            // Each offset comes from getOffsetTimeMs(hour, minute) and is compared with
            // getTodayOffsetMs of the current time.
            dataLst.add(
                HSItem(
                1, MyTimeUtils.getOffsetTimeMs(8, 0),
                MyTimeUtils.getOffsetTimeMs(8, 45),
                "清理肠胃.经过一晚的消耗,起床时身体正处于缺水状态,这时也是肾脏解毒的时间段,喝杯水有利于清理肠胃、排除身体毒素,促进身体恢复正常的新陈代谢."))

            dataLst.add(HSItem(
                2, MyTimeUtils.getOffsetTimeMs(9, 0),
                MyTimeUtils.getOffsetTimeMs(11, 15),
                "提高活力.刚开始一天的工作，喝一杯水有利于让人充满活力,提高工作效率.同时这是肠胃排毒的时间段,可以帮助排除体内毒素."
                ))

            dataLst.add(HSItem(
                3, MyTimeUtils.getOffsetTimeMs(11, 30),
                MyTimeUtils.getOffsetTimeMs(13, 15),
                "增加饱腹.经过一上午的工作，在午餐之前可以喝一杯水,增加饱腹感,避免吃中餐时进食太多,同时这也是心脏排毒的时间段,可以帮助排除体内毒素."

            ))

            dataLst.add(HSItem(
                4, MyTimeUtils.getOffsetTimeMs(13, 30),
                MyTimeUtils.getOffsetTimeMs(14, 45),
                "促进消化.午餐很重要,但是也要适量的吃到八分饱,如果吃得太饱会给肠胃造成负担,所以要记得在饭后20分钟喝杯水,促进消化."
            ))
            dataLst.add(HSItem(
                5, MyTimeUtils.getOffsetTimeMs(15, 0),
                MyTimeUtils.getOffsetTimeMs(17, 15),
                "促进消化.午餐很重要,但是也要适量的吃到八分饱,如果吃得太饱会给肠胃造成负担,所以要记得在饭后20分钟喝杯水,促进消化."
            ))
            dataLst.add(HSItem(
                6, MyTimeUtils.getOffsetTimeMs(17, 30),
                MyTimeUtils.getOffsetTimeMs(18, 45),
                "减少疲劳饥饿.一天的工作结束了,身体比较疲惫劳累,下班之前记得喝杯温开水,缓解因为工作带来的疲劳哦."
            ))
            dataLst.add(HSItem(
                7, MyTimeUtils.getOffsetTimeMs(19, 0),
                MyTimeUtils.getOffsetTimeMs(20, 15),
                "促进血液循环和排毒.这时正是身体新陈代谢最旺盛的时间段,可以通过补充水分来促进血液循环和身体排毒."
            ))
            dataLst.add(HSItem(
                8, MyTimeUtils.getOffsetTimeMs(20, 30),
                MyTimeUtils.getOffsetTimeMs(21, 15),
                "调节血液浓度.睡前这个时间之内喝杯水,可以调节血液浓度,防止血液粘稠,补充睡眠时因出汗而失去的水分.另外，建议大家睡前几分钟内不要喝水,避免第二天水肿."
            ))


        }
    }
}
