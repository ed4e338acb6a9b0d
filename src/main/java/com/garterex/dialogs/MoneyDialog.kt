/*
 * Shows an award amount and the user's current money, both divided by 10000 and formatted with two
 * decimals.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.TextView
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseDialog
import java.text.DecimalFormat

class MoneyDialog(ctx: Context, private val awardMoneyCount: Int) : BaseDialog(ctx) {

    lateinit var tvAward: TextView
    lateinit var tvMyMoney: TextView

    override fun getContentViewResId(): Int {
        return R.layout.dialog_money
    }

    override fun initView() {
        tvAward = findViewById(R.id.tvAward)
        tvMyMoney = findViewById(R.id.tvMyMoney)
        val myMoney = AppUtil.getUser().money
        val df = DecimalFormat("0.00")
        // For example, an awardMoneyCount of 25000 becomes 2.5 and is shown as 2.50.
        tvAward.text = "恭喜获得" + df.format(awardMoneyCount/10000f) + "元"
        tvMyMoney.text = df.format(myMoney/10000f) + "元"
        findBtn(R.id.btnOk).setOnClickListener {
            cancel()
        }

    }


    override fun initData() {

    }
}
