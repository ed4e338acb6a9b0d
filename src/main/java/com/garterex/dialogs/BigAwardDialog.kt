/*
 * Shows a prize prompt whose open button pulses continuously and, when tapped, runs the callback
 * set through setOpenCallback before closing; the close button only dismisses.
 */
package com.garterex.dialogs

import android.content.Context
import android.view.View
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import android.widget.Button

import com.garterex.R
import com.garterex.base.BaseDialog

class BigAwardDialog(ctx: Context) : BaseDialog(ctx) {
    /**
     * Optional; with none set, the open button just dismisses the dialog.
     */
    private var openCallback : (()->Unit)? =null

    fun setOpenCallback(callback: () -> Unit) {
        openCallback = callback
    }

    override fun initView() {
        btnOpen = findViewById(R.id.btnOpen)
        btnOpen.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                openCallback?.invoke()
                cancel()
            }
        })
        findBtn(R.id.btnClose).setOnClickListener ( object :View.OnClickListener{
            override fun onClick(v: View) {
                cancel()
            }
        })
        // Scales the button between 80% and 100% of its size around its centre.
        val scaleAnim = ScaleAnimation(
            0.8f,
            1.0f,
            0.8f,
            1.0f,
            Animation.RELATIVE_TO_SELF,
            0.5f,
            Animation.RELATIVE_TO_SELF,
            0.5f
        )
        scaleAnim.duration = 1000
        // -1 repeats without end, and REVERSE makes each 1000 ms pass alternate between growing
        // and shrinking.
        scaleAnim.repeatCount = -1
        scaleAnim.repeatMode = Animation.REVERSE
        btnOpen.startAnimation(scaleAnim)
    }

    lateinit var btnOpen: Button

    override fun initData() {
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_big_award
    }
}
