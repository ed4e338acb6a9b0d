/*
 * Shows the lottery help dialog; the close button cancels it, and initView sets the first rule
 * line once, depending on AppConfig.isFake().
 */
package com.zp.game

import android.content.Context
import android.widget.TextView
import com.garterex.R
import com.garterex.base.BaseDialog
import com.garterex.tools.AppConfig

class HelperDialog(ctx: Context) : BaseDialog(ctx) {

    lateinit var tvItem1: TextView

    override fun getContentViewResId(): Int {
        return R.layout.dialog_zp_help
    }

    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener {
            cancel()
        }
        tvItem1 = findViewById(R.id.tvItem1)
        // When isFake() is true, the text adds video-earned extra draws to free draws; otherwise
        // it states a flat 10 draws per day.
        if (AppConfig.isFake()) {
            tvItem1.text = "1.活动期间,每天可以获取两次免费抽奖,看视频可以增加额外抽奖机会,每天最多10次抽奖,次日00:00重置."
        } else {
            tvItem1.text = "1.活动期间,每天可以获取10次抽奖,次日00:00重置."
        }

    }

    override fun initData() {
    }

}
