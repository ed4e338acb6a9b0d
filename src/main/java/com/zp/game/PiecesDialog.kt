/*
 * Displays the player's fragment counts for five prizes, and every redeem button only toasts that
 * fragments are insufficient, whatever the counts. initView binds the views and initData fills
 * them from ZpGame's mInfo. The lateinit fields therefore require initView to run before initData.
 */
package com.zp.game

import android.content.Context
import android.widget.TextView
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseDialog

/*
* 奖品展示对话框
*
* */
class PiecesDialog(ctx: Context) : BaseDialog(ctx) {
    lateinit var tv_1: TextView
    lateinit var tv_2: TextView
    lateinit var tv_3: TextView
    lateinit var tv_4: TextView
    lateinit var tv_5: TextView
    /**
     * Requires a ZpGame context; construction throws ClassCastException otherwise.
     */
    private val zpActivity = ctx as ZpGame
    private val PREFIX = "碎片x"

    override fun getContentViewResId() = R.layout.dialog_zp_pieces
    override fun initView() {
        findBtn(R.id.btnClose).setOnClickListener {
            cancel()
        }
        findBtn(R.id.btn_1).setOnClickListener {
            toast()
        }

        findBtn(R.id.btn_2).setOnClickListener {
            toast()
        }
        findBtn(R.id.btn_3).setOnClickListener {
            toast()
        }
        findBtn(R.id.btn_4).setOnClickListener {
            toast()
        }
        findBtn(R.id.btn_5).setOnClickListener {
            toast()
        }
        tv_1 = findViewById(R.id.tv_prize_1)
        tv_2 = findViewById(R.id.tv_prize_2)
        tv_3 = findViewById(R.id.tv_prize_3)
        tv_4 = findViewById(R.id.tv_prize_4)
        tv_5 = findViewById(R.id.tv_prize_5)
    }

    fun toast() {
        AppUtil.toast("碎片不足!")
    }

    override fun initData() {
        // mInfo must be non-null when data loads, or the !! throws NullPointerException.
        zpActivity.mInfo!!.let {
            // Each label is the prefix followed by the count, so a count of 3 shows the prefix
            // then 3.
            tv_1.text = PREFIX + it.iphone12Pro

            tv_2.text = PREFIX + it.hwMate40

            tv_3.text = PREFIX + it.xiaomi10

            tv_4.text = PREFIX + it.oppoX

            tv_5.text = PREFIX + it.vivoX60

        }

    }


}
