/*
 * Shows one proverb's title, pinyin, explanation and source text. initView fills them all from a
 * shared cached JSON object keyed by the proverb's content, and initData does nothing.
 */
package com.cy.game

import android.content.Context
import android.widget.TextView
import com.garterex.R
import com.garterex.app.model.AppCache
import com.garterex.base.BaseDialog

class ExplainDialog(ctx: Context, val p :Proverb) : BaseDialog(ctx) {
    lateinit var tvTitle : TextView
    lateinit var tvTitlePinYin: TextView
    lateinit var tvExplain : TextView
    lateinit var tvSrc : TextView
    override fun getContentViewResId(): Int {
        return R.layout.yh_chengyu_content
    }

    override fun initData() {
    }

    override fun initView() {
        tvTitle = findViewById(R.id.chengYu_title_han)
        tvTitlePinYin = findViewById(R.id.chengYu_title_pin)
        tvExplain = findViewById(R.id.chengyu_expainText)
        tvSrc = findViewById(R.id.chengyu_srouceText)
        // This throws if the cache is null or has no entry for this content. The entry must hold
        // the string fields "p", "e" and "s".
        val obj = AppCache.allExplainJsonObj!!.getJSONObject(p.content)
        tvTitle.text = p.content
        tvTitlePinYin.text = obj.getString("p")
        tvExplain.text = obj.getString("e")
        tvSrc.text = obj.getString("s")
        findBtn(R.id.chengYu_okButton).setOnClickListener {
            cancel()
        }
    }
}
