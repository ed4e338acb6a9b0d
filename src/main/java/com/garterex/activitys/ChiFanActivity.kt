/*
 * Shows a screen where the user claims a coin reward for one of five fixed daily time slots after
 * watching a video ad. initData loads today's claim state from ChiFanViewModel. Once it is ready,
 * initUI picks a slot and updateUIByIdx draws it, setting dstItem only when that slot is open and
 * unclaimed. The claim button sends dstItem through daka, which checks readiness and network,
 * reports an analytics event and plays the ad. On success, realDaka records the claim and
 * refreshes the button. isReady, mInfo and dstItem are the shared state that gates every action.
 */
package com.garterex.activitys

import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import androidx.activity.viewModels
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.AwardDialog
import com.garterex.dialogs.ZaoCanDialog
import com.garterex.models.butie.ChiFanViewModel
import com.garterex.tools.MyLog
import com.garterex.tools.MyTimeUtils
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.ChiFanInfo

class ChiFanActivity : BaseActivity() {

    companion object {

        /**
         * Slots must stay in ascending start order, with id equal to list position plus one:
         * getNextCfItem returns the first later slot, and UI and state lookups use id - 1 as an
         * index.
         */
        val dataLst = arrayListOf<CFItem>()

        /**
         * Runs once, when the companion object is first used. Offsets are treated as times within
         * a day: getCfItem adds them to the day start, and daka compares them with
         * getTodayOffsetMs. Both ends of a slot count as inside it, and times between slots, such
         * as 10:30, fall in no slot.
         */
        init {
            dataLst.add(
                CFItem(
                    1,
                    MyTimeUtils.getOffsetTimeMs(6, 0),
                    MyTimeUtils.getOffsetTimeMs(10, 0),
                    "美好的一天从早餐开始~",
                    R.drawable.dd_canbu_zao,
                    "早餐补贴",
                    128
                )
            )
            dataLst.add(
                CFItem(
                    2,
                    MyTimeUtils.getOffsetTimeMs(11, 0),
                    MyTimeUtils.getOffsetTimeMs(13, 59),
                    "人是铁,饭是钢，午餐不吃饿得慌~",
                    R.drawable.dd_canbu_zhong,
                    "午餐补贴",
                    188
                )
            )
            dataLst.add(
                CFItem(
                    3,
                    MyTimeUtils.getOffsetTimeMs(14, 0),
                    MyTimeUtils.getOffsetTimeMs(16, 29),
                    "放慢脚步, 给自己一杯下午茶，美好往往都在我们的热爱里~",
                    R.drawable.dd_canbu_xiawucha,
                    "下午茶补贴",
                    88
                )
            )
            dataLst.add(
                CFItem(
                    4,
                    MyTimeUtils.getOffsetTimeMs(17, 30),
                    MyTimeUtils.getOffsetTimeMs(19, 59),
                    "每一次晚餐都是对生活最深情的告白~",
                    R.drawable.dd_canbu_wan,
                    "晚餐补贴",
                    188
                )
            )
            dataLst.add(
                CFItem(
                    5,
                    MyTimeUtils.getOffsetTimeMs(20, 0),
                    MyTimeUtils.getOffsetTimeMs(23, 59),
                    "别让生活耗尽了你的耐心和向往，你还有诗和远方和夜宵~",
                    R.drawable.dd_canbu_xiaoye,
                    "宵夜补贴",
                    128
                )
            )
        }
    }

    private lateinit var tvWelcome: TextView
    private lateinit var tvTimeDesc: TextView
    private lateinit var tvDesc: TextView
    private lateinit var ivImg: ImageView
    private lateinit var tvItemDesc: TextView
    private lateinit var btnDaka: Button

    /**
     * Follows the last ready flag from the model callback; while it is false, daka and the dialog
     * button do nothing.
     */
    var isReady = false

    override fun initView() {
        tvWelcome = findViewById(R.id.tvWelcome)
        tvTimeDesc = findViewById(R.id.tvTimeDesc)
        tvDesc = findViewById(R.id.tvDesc)
        ivImg = findViewById(R.id.ivImg)
        tvItemDesc = findViewById(R.id.tvItemDesc)
        btnDaka = findViewById(R.id.btnDaka)

        findBtn(R.id.ibBack).setOnClickListener {
            finish()
        }

        // The callback is empty here; when dstItem is null, daka returns false with no message.
        btnDaka.setOnClickListener {
            daka(dstItem) {}
        }

        findBtn(R.id.btnDialog).setOnClickListener {
            if (isReady) {
                ZaoCanDialog(this).show()
            }
        }

        SmallNativeAdUtil.showNativeAd(this, findViewById(R.id.nativeView))
    }

    /**
     * Non-null only while the displayed slot is open now and not yet claimed, so the button can
     * claim only that slot.
     */
    var dstItem: CFItem? = null

    override fun initData() {
        // Each ready callback resets the claimable slot and redraws the screen; a not-ready
        // callback only clears isReady and leaves the old view in place.
        model.getInfo { ready, info ->
            isReady = ready
            if (isReady) {
                mInfo = info
                dstItem = null
                initUI()
            }
        }
    }

    /**
     * updateUIByIdx reads this with !!, which holds because initUI runs only after it is assigned.
     */
    var mInfo: ChiFanInfo? = null

    fun daka(item: CFItem?, callback: (Boolean) -> Unit) {

        // Every early exit reports false through the callback, but only the network case shows a
        // toast.
        if (!isReady || item == null) {
            callback.invoke(false)
            return
        }

        if (!NetWorkUtil.networkConnected()) {
            callback.invoke(false)
            AppUtil.toast("请打开网络!")
            return
        }

        val sysTime = AppUtil.getSysTime()
        // Offset of the current time within today. For slot 1 (6:00 to 10:00), a press at 10:30
        // gives isTimeOut true. That choice only changes the event name (the v_ prefix); the claim
        // still goes ahead.
        val targetTs = MyTimeUtils.getTodayOffsetMs(sysTime)
        val startTs = item.startOffset
        val endTs = item.endOffset
        val isTimeOut = targetTs < startTs || targetTs > endTs

        val id = item.id
        // Ids other than 1 to 4 all fall into the last branch.
        val reasonKey =
            if (id == 1) {
                Analyse.report(if (isTimeOut) "v_chifan_zao" else "chifan_zao")
                "vv_chifan_zao"
            } else if (id == 2) {
                Analyse.report(if (isTimeOut) "v_chifan_zhong" else "chifan_zhong")
                "vv_chifan_zhong"
            } else if (id == 3) {
                Analyse.report(if (isTimeOut) "v_chifan_xiawu" else "chifan_xiawu")
                "vv_chifan_xiawu"
            } else if (id == 4) {
                Analyse.report(if (isTimeOut) "v_chifan_wan" else "chifan_wan")
                "vv_chifan_wan"
            } else {
                Analyse.report(if (isTimeOut) "v_chifan_xiaoye" else "chifan_xiaoye")
                "vv_chifan_xiaoye"
            }

        // The reward is recorded only when the ad callback reports true.
        VideoAdUtil.playVideoAd(this) {
            if (it) {
                realDaka(item, reasonKey)
                callback.invoke(true)
            } else {
                AppUtil.toast("视频还没准备好!")
                callback.invoke(false)
            }
        }
    }

    /**
     * Records the claim through the app view model and also marks it in mInfo, so the local state
     * shows it as claimed without a reload.
     */
    private fun realDaka(item: CFItem, reasonKey: String) {
        val totalCoin = item.coin
        AppUtil.appViewModel().chifanDaKa(item.id, totalCoin)
        mInfo?.setValueByChiFanId(item.id, 1)
        val d = AwardDialog(this, totalCoin)
        d.reasonKey = reasonKey
        d.show()
        // Redraws only when the claimed slot is the one on screen. The redraw finds its state
        // entry above zero, grays the button and clears dstItem, which blocks a second claim.
        val idx = item.id - 1
        if (dstItem != null && idx == dstItem!!.id - 1) {
            updateUIByIdx(idx)
        }
    }

    /**
     * Picks the open slot, else the next one today, else the last one. At 12:00 slot 2 is open,
     * giving idx 1. At 5:00 the next slot is 1, giving idx 0. After 23:59 neither exists, so the
     * size 5 gives idx 4.
     */
    private fun initUI() {
        val sysTime = AppUtil.getSysTime()
        var idx = getCfItem(sysTime)?.id ?: getNextCfItem(sysTime)?.id
                ?: dataLst.size
        idx--
        updateUIByIdx(idx)
    }

    private fun updateUIByIdx(idx: Int) {
        // Only reachable with a negative index if dataLst is empty.
        if (idx < 0) {
            return
        }
        val sysTime = AppUtil.getSysTime()
        tvWelcome.text = AppUtil.welcomeName
        val cfItem = dataLst[idx]
        // Indexed by id - 1, so it needs one entry per slot.
        val stateArr = mInfo!!.stateArr
        tvTimeDesc.text = MyTimeUtils.dayTimeString(sysTime)
        tvDesc.text = cfItem.desc
        ivImg.setImageResource(cfItem.bitmapRes)
        tvItemDesc.text = cfItem.title + " " + cfItem.timeSegStr
        MyLog.elog("=======stateArr:$stateArr")
        MyLog.elog("=======cfItem:$cfItem")

        if (stateArr[cfItem.id - 1] > 0) {
            btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
            btnDaka.text = "已经领取"
            dstItem = null
        } else {
            val curTs = MyTimeUtils.getTodayOffsetMs(sysTime)
            val startTs = cfItem.startOffset
            val endTs = cfItem.endOffset
            // Uses the same inclusive bounds as getCfItem, so the slot initUI picks as open is
            // shown as claimable.
            if (startTs <= curTs && endTs >= curTs) {
                btnDaka.setBackgroundResource(R.drawable.dd_btn_blue)
                btnDaka.text = "领取" + cfItem.title
                dstItem = cfItem
            } else {
                dstItem = null
                btnDaka.text = "时间未到"
                btnDaka.setBackgroundResource(R.drawable.dd_btn_gray)
            }
        }
    }

    /**
     * Turns each slot's offsets into absolute times for the day of ts and returns the first slot
     * that contains it.
     */
    private fun getCfItem(ts: Long): CFItem? {
        val dayStartTs = MyTimeUtils.getStartDayMs(ts)
        for (item in dataLst) {
            if (ts >= item.startOffset + dayStartTs && ts <= item.endOffset + dayStartTs) {
                return item
            }
        }
        return null
    }

    /**
     * Returns the first slot that starts after ts, which is the next one only because the list is
     * in ascending order.
     */
    private fun getNextCfItem(ts: Long): CFItem? {
        val dayStartTs = MyTimeUtils.getStartDayMs(ts)
        for (item in dataLst) {
            if (ts < item.startOffset + dayStartTs) {
                return item
            }
        }
        return null
    }

    /**
     * Created lazily by viewModels and scoped to this activity; initData is the first place it is
     * used.
     */
    val model: ChiFanViewModel by viewModels()

    override fun getContentViewResId(): Int = R.layout.activity_chifanbutie

    override fun isDarkMode(): Boolean = false
}
