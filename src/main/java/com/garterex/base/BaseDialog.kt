/*
 * Base for plain dialogs. onCreate inflates the subclass layout, stretches a transparent, unpadded
 * window to the visible display frame, makes the dialog non-cancelable, then calls initView and
 * initData.
 */
package com.garterex.base

import android.app.Dialog
import android.content.Context
import android.graphics.Rect
import android.os.Bundle
import android.view.View
import com.garterex.R

abstract class BaseDialog @JvmOverloads constructor(ctx: Context, themeID: Int = R.style.MyDialog) : Dialog(ctx, themeID) {

    open var ctx: Context = ctx

    abstract fun getContentViewResId(): Int

    abstract fun initView()

    abstract fun initData()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getContentViewResId())
        window?.let { window ->
            val rect = Rect()
            window.decorView.getWindowVisibleDisplayFrame(rect)

            window.setBackgroundDrawableResource(android.R.color.transparent)
            val lp = window.attributes
            // For example, a visible frame of 1080×2200 gives a window of 1080×2200, so the layout
            // itself must draw any dimmed backdrop.
            lp.width = rect.width()
            lp.height = rect.height()
            window.attributes = lp
            window.decorView.setPadding(0, 0, 0, 0)
        }
        // Neither an outside touch nor the back key dismisses the dialog, so the subclass must
        // call dismiss itself.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
        initView()
        initData()
    }

    fun findBtn(id: Int): View {
        return findViewById(id)
    }
}
