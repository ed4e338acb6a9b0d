/*
 * Shows a dialog that lays out one clickable tile per proverb in a grid, and tapping a tile opens
 * an ExplainDialog for that proverb. initData adds the tiles to gridLayout, which initView
 * assigns, so initView has to have run first or the lateinit access throws.
 */
package com.cy.game

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.Gravity
import android.widget.TextView
import androidx.gridlayout.widget.GridLayout
import com.garterex.R
import com.garterex.base.BaseDialog

class CyListDialog(val proverbs: List<Proverb>, override var ctx: Context) : BaseDialog(ctx) {

    lateinit var gridLayout: GridLayout


    override fun initData() {
        val screenWidth = ctx.resources.displayMetrics.widthPixels
        // Sizes are scaled against a 1080-pixel-wide screen: on a 540-pixel screen the ratio is
        // 0.5, so the 30-pixel margin becomes 15.
        val ratio = screenWidth / 1080.0f
        val margin = (30f * ratio).toInt()
        val width = ctx.resources.getDimension(R.dimen.dp80).toInt()
        val height = ctx.resources.getDimension(R.dimen.dp23).toInt()
        // Every tile gets the same fixed width and height from dimension resources, and only the
        // margin depends on screen width.
        proverbs.forEach { proverb ->
            val textView = TextView(ctx)
            textView.setBackgroundResource(R.drawable.yh_chengyu_expain_item)
            textView.setTextColor(Color.BLACK)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14.0f)
            textView.gravity = Gravity.CENTER;
            textView.text = proverb.content
            val layoutParams = GridLayout.LayoutParams()
            layoutParams.width = width
            layoutParams.height = height
            layoutParams.topMargin = margin
            layoutParams.leftMargin = margin
            // Only top and left margins are set, so each gap sits before its tile. No row or
            // column spec is given, so the grid places tiles in list order.
            gridLayout.addView(textView, layoutParams)
            textView.setOnClickListener {
                ExplainDialog(ctx, proverb).show()
            }
        }
    }

    override fun initView() {
        gridLayout = findViewById(R.id.gridLayout)
        findBtn(R.id.expains_okButton).setOnClickListener {
            cancel()
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.yh_chengyu_expains
    }
}
