/*
 * Shows a body-check result screen. initView binds two PgView gauges and the result text, makes
 * the back and recheck buttons finish the activity, opens a help dialog, and loads a native ad.
 * initData reads the measurements from the launching intent and builds a PgData for each gauge. It
 * then merges the two gauges' current indices into one state label, which it highlights in the
 * result sentence. initData writes to lateinit views, so it needs the views that initView binds.
 */
package com.garterex.activitys

import com.anythink.nativead.api.ATNativeAdView
import com.garterex.R
import com.garterex.ads.SmallNativeAdUtil
import com.garterex.base.BaseActivity
import com.garterex.dialogs.BodyHelpDialog
import com.garterex.tools.MyLog
import com.garterex.view.MySpannableString
import com.garterex.view.PgData
import com.garterex.view.PgView
import android.widget.TextView

class BodyResultActivity : BaseActivity() {
    override fun getContentViewResId(): Int = R.layout.activity_body_result

    lateinit var tvResult: TextView
    lateinit var pgBMI: PgView
    lateinit var pgTz: PgView

    override fun initView() {
        tvResult = findViewById(R.id.tvResult)
        pgBMI = findViewById(R.id.pgBMI)
        pgTz = findViewById(R.id.pgTz)

        findBtn(R.id.ibBack).setOnClickListener { finish() }
        findBtn(R.id.btnRecheck).setOnClickListener { finish() }
        findBtn(R.id.btnHelp).setOnClickListener { BodyHelpDialog(this).show() }
        SmallNativeAdUtil.showNativeAd(this, findViewById<ATNativeAdView>(R.id.nativeView))
    }

    override fun initData() {
        // Missing extras fall back to bmi 20, body fat 10 and sex 0. bmi_state may be null and is
        // only logged.
        val bmi = intent.getFloatExtra("bmi", 20f)
        val bmiState = intent.getStringExtra("bmi_state")
        val tz = intent.getFloatExtra("tz", 10f)
        val sex = intent.getIntExtra("sex", 0)
        MyLog.elog("====================== info===================")
        MyLog.elog("bmi:$bmi")
        MyLog.elog("bmi_state:$bmiState")
        MyLog.elog("tz:$tz")
        MyLog.elog("sex:$sex")
        val bmiData = PgData(10f, 40f, BodyInfoActivity.BMI_Min, BodyInfoActivity.BMI_Max, BodyInfoActivity.BMI_Super, bmi, arrayListOf("偏瘦", "理想", "偏胖", "肥胖"))
        pgBMI.updatePgData(bmiData)
        val tzData = if (sex == 0) PgData(5f, 50f, 20f, 25f, 30f, tz, arrayListOf("偏瘦", "标准", "微胖", "肥胖"))
        else PgData(5f, 50f, 20f, 25f, 30f, tz, arrayListOf("偏瘦", "标准", "微胖", "肥胖"))
        pgTz.updatePgData(tzData)

        // Combine the BMI and body-fat ranges into one overall state
        val idx1 = bmiData.getCurIdx()
        val idx2 = tzData.getCurIdx()
        // The first matching branch wins. Indices 0 and 1 sum to 1 and give the first label.
        // Indices 1 and 1 give the second label. Indices 3 and 3 give the last label. Indices 2
        // and 3 take the fourth branch. Indices 1 and 3 match none of these and fall to the else
        // label.
        val res =
            if (idx1 + idx2 <= 1) "偏瘦"
            else if (idx1 == 1 && idx2 == 1) "理想"
            else if (idx1 > 2 && idx2 > 2) "肥胖"
            else if ((idx1 == 2 && idx2 >= 2) || (idx1 >= 2 && idx2 == 2)) "微胖"
            else "一般"
        // Only the first occurrence of the state phrase is recoloured and underlined.
        val txt =
            MySpannableString(this, "根据你的基础个人信息,"+"您的健康状态${res},体重和体脂偏离健康范围. 跳绳可以锻炼心脏功能、锻炼肌肉,跳绳15分钟相当于跑步30分钟,建议每天跳2-3组,每组60-100跳,间隔1分钟.")
                .first("您的健康状态${res}")
                .textColor(R.color.dd_main_blue)
                .underline()
        tvResult.text = txt
    }
}
