/*
 * Runs a wheel game in an activity: eight tiles sit in a ring, and a highlight frame steps around
 * them until it stops on a prize that was chosen before the animation starts. initData loads
 * JFInfo through the view model, and its callback sets isReady and mInfo. btnPlayClicked and
 * startRoll both need these set. A play either starts a roll at once while restcount is above 8,
 * or first plays a video ad and sets a flag that onResume uses to start the roll. startRoll passes
 * rollUpdate and rollEnd to model.roll; rollUpdate moves hlItem one tile per call, and rollEnd
 * refreshes the counts and shows the award dialog.
 */
package com.jf.game

import android.view.View
import android.view.ViewTreeObserver
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.activity.viewModels
import com.business.Analyse
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.ads.VideoAdUtil
import com.garterex.app.model.AppCache
import com.garterex.base.BaseActivity
import com.garterex.tools.MyLog
import com.garterex.view.IMovingTextDataSource
import com.garterex.view.MovingText
import com.garterex.view.MySpannableString
import dai.android.util.AndroidUtils
import dai.common.util.CommonUtils
import java.util.ArrayList

class JfGame : BaseActivity() {
    /**
     * The list position of each tile is its place on the ring; the tile mapping in startRoll and
     * the wrap at 8 in rollUpdate rely on exactly these eight entries in this order.
     */
    val lstContent = ArrayList<RelativeLayout>()
    var isReady = false
    val model by viewModels<JFViewModel>()
    /**
     * Kept in a field so the listener can remove itself after the first layout pass.
     */
    var firstDrawListener: ViewTreeObserver.OnGlobalLayoutListener? = null
    lateinit var tvRest: TextView
    lateinit var tvFu: TextView
    lateinit var tvLu: TextView
    lateinit var tvShou: TextView
    lateinit var tvCai: TextView
    lateinit var tvXi: TextView
    lateinit var ivFu: ImageView
    lateinit var ivLu: ImageView
    lateinit var ivShou: ImageView
    lateinit var ivCai: ImageView
    lateinit var ivXi: ImageView

    lateinit var hlItem: RelativeLayout
    lateinit var tvDesc2: TextView

    override fun getContentViewResId(): Int {
        return R.layout.activity_jf
    }

    override fun initView() {
        tvRest = findViewById(R.id.tvRest)
        tvFu = findViewById(R.id.tvFu)
        tvLu = findViewById(R.id.tvLu)
        tvShou = findViewById(R.id.tvShou)
        tvCai = findViewById(R.id.tvCai)
        tvXi = findViewById(R.id.tvXi)

        ivFu = findViewById(R.id.ivFu)
        ivLu = findViewById(R.id.ivLu)
        ivShou = findViewById(R.id.ivShou)
        ivCai = findViewById(R.id.ivCai)
        ivXi = findViewById(R.id.ivXi)

        hlItem = findViewById(R.id.hlItem)

        tvDesc2 = findViewById(R.id.tvDesc2)

        movingText = findViewById(R.id.movingText)
        movingText.dataSource = object : IMovingTextDataSource {
            override fun newTextString(): String {
                // Picks a random name from AppCache.fkNames each time the moving text asks for a
                // new line.
                val idx = CommonUtils.randomInt(0, AppCache.fkNames.size - 1)
                return "恭喜玩家 " + AppCache.fkNames[idx] + " 成功兑换100元现金"
            }
        }

        findBtn(R.id.ivHelp).setOnClickListener { v: View -> showHelpDialog() }
        val content1 = findViewById<RelativeLayout>(R.id.content1)
        val content2 = findViewById<RelativeLayout>(R.id.content2)
        val content3 = findViewById<RelativeLayout>(R.id.content3)
        val content4 = findViewById<RelativeLayout>(R.id.content4)
        val content5 = findViewById<RelativeLayout>(R.id.content5)
        val content6 = findViewById<RelativeLayout>(R.id.content6)
        val content7 = findViewById<RelativeLayout>(R.id.content7)
        val content8 = findViewById<RelativeLayout>(R.id.content8)
        lstContent.add(content1)
        lstContent.add(content2)
        lstContent.add(content3)
        lstContent.add(content4)
        lstContent.add(content5)
        lstContent.add(content6)
        lstContent.add(content7)
        lstContent.add(content8)
        findBtn(R.id.btnBack).setOnClickListener { v: View -> finish() }
        findBtn(R.id.btnPlay).setOnClickListener { v: View -> btnPlayClicked() }

        // The highlight is placed over the first tile only after layout, because view x and y are
        // still 0 before then; removing the listener stops later layout passes from moving it back
        // over tile 0.
        firstDrawListener = object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val firstView = lstContent[0]
                hlItem.x = firstView.x
                hlItem.y = firstView.y

                firstView.viewTreeObserver.removeOnGlobalLayoutListener(this)
                firstDrawListener = null
            }
        }
        content1.viewTreeObserver.addOnGlobalLayoutListener(firstDrawListener)
        tvDesc2.text = MySpannableString(this, "集齐5个福,兑换100元现金")
            .first("100")
            .textColor(R.color.red)
    }

    override fun initData() {
        // On failure isReady stays false, so btnPlayClicked refuses every play.
        model.getInfo { isSuccess: Boolean, result: JFInfo? ->
            isReady = isSuccess
            if (isReady) {
                mInfo = result
                updateUI()
            } else {
                AppUtil.toast("获取数据失败!")
            }
        }
    }

    var mInfo: JFInfo? = null
    private fun updateUI() {
        val info: JFInfo = mInfo!!
        updateItem(ivFu, tvFu, info.fu, R.drawable.jf_fu, R.drawable.jf_fu_fade)
        updateItem(ivLu, tvLu, info.lu, R.drawable.jf_lu, R.drawable.jf_lu_fade)
        updateItem(ivShou, tvShou, info.shou, R.drawable.jf_shou, R.drawable.jf_shou_fade)
        updateItem(ivCai, tvCai, info.cai, R.drawable.jf_cai, R.drawable.jf_cai_fade)
        updateItem(ivXi, tvXi, info.xi, R.drawable.jf_xi, R.drawable.jf_xi_fade)
        // Plays above 8 are shown as free ones: restcount 10 shows 2 free plays, and restcount 5
        // shows 5 remaining.
        if (info.restcount > 8) {
            tvRest.text = "免费" + (info.restcount - 8) + "次"
        } else if (info.restcount > 0) {
            tvRest.text = "剩余" + info.restcount + "次"
        } else {
            tvRest.text = "次数已用完"
        }
    }

    private fun updateItem(
        iv: ImageView,
        tv: TextView,
        count: Int,
        imgActiveRes: Int,
        imgFadeRes: Int
    ) {
        // A count of zero or less shows the faded image, and INVISIBLE hides the number while
        // keeping its layout space.
        if (count > 0) {
            iv.setBackgroundResource(imgActiveRes)
            tv.visibility = View.VISIBLE
            tv.text = count.toString()
        } else {
            iv.setBackgroundResource(imgFadeRes)
            tv.visibility = View.INVISIBLE
        }
    }

    var hasResumed = false
    var hasVideoAward = false
    /**
     * Checks run in order: data loaded, plays left, no roll running, network on.
     */
    private fun btnPlayClicked() {
        if (!isReady) {
            AppUtil.toast("数据还未加载成功!")
            return
        }
        val info: JFInfo = mInfo!!
        if (info.restcount < 1) {
            AppUtil.toast("您今日次数用完!")
            return
        }
        if (model.rolling) {
            MyLog.info("正在rolling...")
            return
        }
        if (!AndroidUtils.networkConnected(AppUtil.app)) {
            AppUtil.toast("请打开网络!")
            return
        }
        // The threshold of 8 matches the free-play label in updateUI. In the video branch an award
        // only sets hasVideoAward, and the roll starts later in onResume.
        if (info.restcount > 8) {
            Analyse.report("jf_free_roll")
            startRoll()
        } else {
            VideoAdUtil.playVideoAd(this) { isAward: Boolean ->
                if (isAward) {
                    Analyse.report("v_jf_roll")
                    hasVideoAward = true
                } else {
                    AppUtil.toast("视频还未准备好.")
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // While this is false, rollUpdate returns false without moving the highlight.
        hasResumed = false
    }

    override fun onResume() {
        super.onResume()
        hasResumed = true

        //没有奖励不滚动
        if (hasVideoAward) {
            // Cleared before rolling, so a later resume cannot start a second roll for the same
            // award.
            hasVideoAward = false
            startRoll()
        }
    }

    var curStepIdx = 0
    var targetStepCount = 0
    var elapsedCount = 0
    var mJFResult: JFResult? = null
    private fun startRoll() {
        val info: JFInfo = mInfo!!
        // One play is spent before the result is chosen.
        info.restcount--
        val r: JFResult = calResult()
        mJFResult = r
        val idx: Int
        // Card results map to tiles 0, 1, 2, 4 and 6; coin results map to tile 3 for MidCoin, tile
        // 5 for BigCoin and tile 7 for any other count.
        when (r.result_id) {
            JFViewModel.Fu -> idx = 0
            JFViewModel.Lu -> idx = 1
            JFViewModel.Shou -> idx = 2
            JFViewModel.Xi -> idx = 4
            JFViewModel.Cai -> idx = 6
            else -> idx = if (r.count == JFViewModel.MidCoin) {
                3
            } else if (r.count == JFViewModel.BigCoin) {
                5
            } else {
                7
            }
        }
        // Three full laps plus the target tile, counted from the current position. For example,
        // with curStepIdx 5 and a Shou result (idx 2), rollCount is 26 and targetStepCount is 21,
        // and (5 + 21) % 8 lands on 2.
        val rollCount = idx + 24
        targetStepCount = rollCount - curStepIdx
        elapsedCount = 0
        model.roll(this::rollUpdate, this::rollEnd)
        // The result is recorded right after the roll starts, but the counts on screen only change
        // in rollEnd.
        info.increase(r)
        AppUtil.appViewModel().jfRoll(r)
    }

    private fun rollUpdate(): Boolean {
        if (!hasResumed) { //只有onResume()才动画
            return false
        }
        // curStepIdx keeps its value between rolls, so the next roll starts from the tile where
        // the last one stopped. The method returns true once elapsedCount reaches the target.
        elapsedCount++
        curStepIdx++
        curStepIdx %= 8
        hlItem.x = lstContent[curStepIdx].x
        hlItem.y = lstContent[curStepIdx].y
        return elapsedCount >= targetStepCount
    }

    private fun rollEnd() {
        updateUI()
        val dialog = JFAwardDialog(this)
        dialog.show(supportFragmentManager)
    }

    /**
     * With no cards yet the result is always a random card. Once kaTypeCount reaches 4 only coins
     * are given. With 3 types, n 199 gives genFourthKaType, 190 to 198 gives genNotKeyKaType, and
     * any other n gives coins.
     */
    private fun calResult(): JFResult {
        val info: JFInfo = mInfo!!
        if (info.kaCount() < 1) {
            return JFResult(model.randomKaType(), 1)
        } else if (info.kaTypeCount() >= 4) {
            return JFResult(JFViewModel.Coin, genCoinCount())
        } else if (info.kaTypeCount() >= 3) {
            val n = CommonUtils.randomInt(0, 199)
            var kt: Int = JFViewModel.Coin
            if (n == 199) {
                kt = info.genFourthKaType()
            } else if (n >= 190) {
                kt = info.genNotKeyKaType()
            }
            return if (kt == JFViewModel.Coin) JFResult(kt, genCoinCount()) else JFResult(kt, 1)
        }
        var idx = JFViewModel.Xi
        // n 94 and up gives Lu, 93 gives Fu, 92 gives Shou, 91 gives Xi, 90 gives Cai, and
        // anything lower gives coins; cards always have a count of 1.
        val n = CommonUtils.randomInt(0, 99)
        if (n >= 94) {
            idx = JFViewModel.Lu
        } else if (n == 93) {
            idx = JFViewModel.Fu
        } else if (n == 92) {
            idx = JFViewModel.Shou
        } else if (n == 91) {
            idx = JFViewModel.Xi
        } else if (n == 90) {
            idx = JFViewModel.Cai
        } else {
            idx = JFViewModel.Coin
        }
        return if (idx == JFViewModel.Coin) JFResult(idx, genCoinCount()) else JFResult(idx, 1)
    }

    private fun genCoinCount(): Int {
        // n below 20 gives BigCoin, 20 to 49 gives MidCoin, and any higher n gives SmallCoin.
        val n = CommonUtils.randomInt(0, 89)
        if (n < 20) {
            return JFViewModel.BigCoin
        } else if (n < 50) {
            return JFViewModel.MidCoin
        }
        return JFViewModel.SmallCoin
    }

    private fun showHelpDialog() {
        val dialog = HelpDialog()
        dialog.show(supportFragmentManager)
    }

    /**
     * Assigned in initView before its data source is set.
     */
    lateinit var movingText: MovingText
}
