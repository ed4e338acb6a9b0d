/*
 * Shows a BMI value and its state label taken from the launching Intent, and marks the value on a
 * PgView gauge. initData reads the lateinit views, so initView must run before it.
 */
package com.garterex.activitys

import android.widget.TextView
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.view.PgData
import com.garterex.view.PgView

class BMIInfoActivity : BaseActivity() {
    lateinit var tvValue: TextView
    lateinit var tvState: TextView
    lateinit var pgBMI: PgView
    override fun initView() {
        tvValue = findViewById(R.id.tvValue)
        tvState = findViewById(R.id.tvState)
        pgBMI = findViewById(R.id.pgBMI)
        findBtn(R.id.ibBack).setOnClickListener { finish() }
    }

    override fun initData() {
        // Without a "bmi" extra, the value shown and marked on the gauge falls back to 20.
        var bmi = intent.getFloatExtra("bmi", 20f)
        tvState.text = intent.getStringExtra("bmi_state")
        tvValue.text = bmi.toString()
        // BMI scale 10..40, split at 18.5 / 23.9 / 28.0 into four labelled ranges
        var pgData = PgData(10f, 40f, BodyInfoActivity.BMI_Min, BodyInfoActivity.BMI_Max, BodyInfoActivity.BMI_Super, bmi, arrayListOf("偏瘦", "理想", "偏胖", "肥胖"))
        // The gauge gets the value with range bounds and labels from BodyInfoActivity.
        pgBMI.updatePgData(pgData)
    }

    override fun getContentViewResId(): Int {
        return R.layout.activity_bmiinfo
    }


}
