/*
 * Shows a task list and a seven-day sign-in strip, and handles today's sign-in. initView copies
 * dataLst into localDataLst, starts the tween loop, binds the adapter and the seven image/label
 * slots, then draws the strip. initData fetches task info through the view model and refreshes the
 * list once it is ready. Each slot's state comes from the user's signed_count taken modulo 7 and
 * from AppUtil.canSign(). Tapping today's slot goes through sign to realSign, which records the
 * sign-in, redraws the strip, shows the award dialog and stops the shake tween that playShakeAnim
 * stored in runningTween.
 */
package com.garterex

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.viewModels
import androidx.recyclerview.widget.RecyclerView
import com.business.Analyse
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.ads.VideoAdUtil
import com.garterex.dialogs.AwardDialog
import com.garterex.models.ZhuanViewModel
import com.garterex.tools.AppConfig
import com.garterex.tools.MyLog
import com.garterex.tools.NetWorkUtil
import com.garterex.vo.TaskInfo
import dai.ui.UITween
import dai.ui.UITweenModel
import dai.ui.composition.Parallel
import dai.ui.delay
import dai.ui.repeat
import dai.ui.rotateTo
import dai.ui.scaleTo
import dai.ui.single.Delay
import dai.ui.single.RotateTo
import dai.ui.single.ScaleTo

class ZhuanzhuanFragment : BaseZhuanFragment() {

    private lateinit var adapter: TaskAdapter
    val model: ZhuanViewModel by viewModels()
    val tweenModel: UITweenModel by viewModels()

    private lateinit var iv1: ImageView

    private lateinit var iv2: ImageView

    private lateinit var iv3: ImageView

    private lateinit var iv4: ImageView

    private lateinit var iv5: ImageView

    private lateinit var iv6: ImageView

    private lateinit var iv7: ImageView

    private lateinit var tv1: TextView

    private lateinit var tv2: TextView

    private lateinit var tv3: TextView

    private lateinit var tv4: TextView

    private lateinit var tv5: TextView

    private lateinit var tv6: TextView

    private lateinit var tv7: TextView

    lateinit var tvSignInfo: TextView

    /**
     * Set by playShakeAnim so that realSign can find the animated view and stop it; it stays null
     * until a shake has started, and each new shake replaces it.
     */
    var runningTween: UITween? = null

    override fun initView(view: View) {
        // Clearing before addAll keeps repeated initView calls from adding dataLst's entries
        // twice.
        localDataLst.clear()
        localDataLst.addAll(dataLst)
        // Started before initSignUI, which may run a tween through this model.
        tweenModel.startLoop()
        val rv = findViewById<RecyclerView>(R.id.rvTask)
        adapter = TaskAdapter(this)
        rv.adapter = adapter

        iv1 = findViewById(R.id.iv_1)
        iv2 = findViewById(R.id.iv_2)
        iv3 = findViewById(R.id.iv_3)
        iv4 = findViewById(R.id.iv_4)
        iv5 = findViewById(R.id.iv_5)
        iv6 = findViewById(R.id.iv_6)
        iv7 = findViewById(R.id.iv_7)

        tv1 = findViewById(R.id.tv_1)
        tv2 = findViewById(R.id.tv_2)
        tv3 = findViewById(R.id.tv_3)
        tv4 = findViewById(R.id.tv_4)
        tv5 = findViewById(R.id.tv_5)
        tv6 = findViewById(R.id.tv_6)
        tv7 = findViewById(R.id.tv_7)
        tvSignInfo = findViewById(R.id.tvSignInfo)
        // Must come after all seven image and label fields are assigned, because initSignUI reads
        // every one of them.
        initSignUI()

        // The native ad is shown only when the server config value is positive.
        if (AppUtil.getServerConfig().zzPageNativeAds>0) {
            SmallNativeAdUtil.showNativeAd(requireActivity(), findViewById(R.id.nativeView))
        }
    }

    override fun initData() {
        // isReady is updated on every callback, but mInfo and the adapter change only when the
        // result is ready, so a failed fetch keeps the previous info.
        model.getInfo { ready: Boolean, info: TaskInfo? ->
            isReady = ready
            if (isReady) {
                mInfo = info
                initUI()
            }
        }
    }

    private fun initSignUI() {

        "已经签到${AppUtil.getUser().signed_count}天".also { tvSignInfo.text = it }
        // position of today within the 7-day sign cycle
        val idx = AppUtil.getUser().signed_count % 7
        val ivLst = listOf(iv1, iv2, iv3, iv4, iv5, iv6, iv7)
        val tvLst = listOf(tv1, tv2, tv3, tv4, tv5, tv6, tv7)
        MyLog.elog("idx:$idx")
        // Example: with signed_count 9, idx is 2, so slots 0 and 1 show as signed and slot 2 is
        // today. When signing is not allowed, slot 2 shows as not yet due instead.
        if (AppUtil.canSign()) {
            MyLog.elog("可以签到....")
            for (i in 0..6) {
                if (i < idx) {
                    showAlreadySign(ivLst[i], tvLst[i])
                } else if (i == idx) {
                    val iv = ivLst[i]
                    playShakeAnim(iv)
                    tvLst[i].text = "可签到"
                    iv.setImageResource(R.drawable.dd_qiandao_logo1)
                    iv.setOnClickListener { sign() }
                } else {
                    showTimeNotYetSign(i, ivLst[i], tvLst[i])
                }
            }
        } else {
            MyLog.elog("不可以签到....")
            for (i in 0..6) {
                if (i < idx) {
                    showAlreadySign(ivLst[i], tvLst[i])
                } else {
                    showTimeNotYetSign(i, ivLst[i], tvLst[i])
                }
            }
        }
    }


    private fun playShakeAnim(v: View) {
        MyLog.info("=========playShakeAnim called!")
        // Shrinks to 0.8 over 0.25, grows back to 1 over 0.25, then waits 0.5, for 1.0 in total.
        val scaleTween = ScaleTo(0.25f, 0.8f, 0.8f)
            .scaleTo(0.25f, 1f, 1f).delay(0.5f)
        // Twelve steps of 0.1 (1.2 in total) swing between -5 and 5 degrees and end at 0, so the
        // view ends upright.
        val rotateTween = RotateTo(0.1f, -5f)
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


        // Runs a 0.2 delay, then the scale and rotate chains in parallel. Only the returned tween
        // is kept, so calling this again loses the earlier handle.
        val tween = Delay(0.2f).repeat(-1, Parallel(scaleTween, rotateTween))
        runningTween = tween.runBy(v,tweenModel)
    }

    private fun showTimeNotYetSign(idx: Int, iv: ImageView, tv: TextView) {
        // The label is 1-based, so idx 3 reads as day 4.
        tv.text = "第${idx + 1}天"
        iv.setImageResource(R.drawable.dd_qiandao_logo3)
        iv.setOnClickListener { AppUtil.toast("还没到签到时间!") }
    }

    private fun showAlreadySign(iv: ImageView, tv: TextView) {
        tv.text = "已签到"
        iv.setImageResource(R.drawable.dd_qiandao_logo2)
        iv.setOnClickListener {
            AppUtil.toast("已经签到!")
        }
    }


    override fun initUI() {
        adapter.notifyDataSetChanged()
    }

    override fun switchToZouFragment() {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.switchToZouFragment()
    }

    override fun switchToWodeFragment() {
        val mainActivity = requireActivity() as MainActivity
        mainActivity.switchToWodeFragment()
    }

    override fun getLayoutResId(): Int {
        return R.layout.fragment_zhuanzhuan
    }

    private fun sign() {
        // Network is checked before any ad or award, so an offline tap changes nothing.
        if (!NetWorkUtil.networkConnected()) {
            AppUtil.toast("请打开网络!")
            return
        }
        // When dailySignVideo is positive, the award needs a video that plays successfully; on
        // failure the user gets a toast and no sign-in is recorded.
        if (AppUtil.getServerConfig().dailySignVideo >0){
            VideoAdUtil.playVideoAd(requireActivity()) { success ->
                if (success) {
                    realSign()
                } else {
                    AppUtil.toast("视频还未准备好!")
                }
            }
        }else{
            realSign()
        }
    }

    private fun realSign() {
        Analyse.report("sign_award")
        val user = AppUtil.getUser()
        // The award is looked up with the count before it is incremented, so the first sign-in
        // uses count 0, and the stored count becomes count+1.
        val signAward = AppConfig.getSignAwardCount(user.signed_count)
        val signTime = AppUtil.getSysTime()
        AppUtil.updateSignInfo(signTime, user.signed_count+1)
        AppUtil.appViewModel().zhuanSign(signAward)
        // The strip is redrawn after the sign info has been updated.
        initSignUI()
        val awardDialog = AwardDialog(this, signAward)
        awardDialog.reasonKey = "v_sign_award"
        awardDialog.show()

        // stop the shake animation and reset the view it ran on
        runningTween?.headTween?.target?.let {
            tweenModel.tweenManager.removeTweenByNode(it)
            // These values match the end values of the rotate chain (0) and the scale chain (1).
            it.rotation = 0f
            it.scaleX = 1f
            it.scaleY = 1f
        }
    }
}
