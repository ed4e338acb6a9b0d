/*
 * Lets the user set a step target with a seek bar snapped to multiples of 1000, showing the number
 * and a distance line derived from it. The text of tvTarget is the working value:
 * onProgressChanged writes it and the close button reads it back. The close button sends that
 * value to the view model only when it differs from the user's stored bs_target.
 */
package com.garterex.dialogs

import android.content.Context
import android.widget.Button
import android.widget.SeekBar
import android.widget.TextView
import androidx.appcompat.widget.AppCompatSeekBar
import com.garterex.AppUtil
import com.garterex.R
import com.garterex.base.BaseDialog
import com.garterex.tools.GUtils

class BsTargetDialog(context: Context) : BaseDialog(context),
    SeekBar.OnSeekBarChangeListener {

    lateinit var tvTarget: TextView

    lateinit var tvInfo: TextView
    lateinit var sbBar: AppCompatSeekBar

    override fun initView() {
        val user = AppUtil.getUser()
        tvTarget = findViewById<TextView>(R.id.tvTarget)
        tvInfo = findViewById<TextView>(R.id.tvInfo)
        tvTarget.text = user.bs_target.toString()
        updateInfo(user.bs_target)
        sbBar = findViewById(R.id.sbBar)
        sbBar.progress = user.bs_target
        sbBar.setOnSeekBarChangeListener(this)
        findViewById<Button>(R.id.btnClose).setOnClickListener {
            val bsTarget = user.bs_target
            val tgNum = tvTarget.text.toString().toInt()
            if (bsTarget != tgNum) {
                AppUtil.appViewModel().chgTarget(tgNum)
            }
            cancel()
        }
    }

    override fun getContentViewResId(): Int {
        return R.layout.dialog_bs_target
    }

    override fun initData() {}
    override fun onProgressChanged(seekBar: SeekBar?, _progress: Int, fromUser: Boolean) {
        try {
            // Setting sbBar.progress below re-enters this listener. Returning when the value
            // equals the shown number ends that loop. For example, a drag to 4100 while 4000 is
            // shown snaps back to 4000, and the nested call with 4000 returns here.
            val hasRecordProgress = tvTarget.text.toString().toInt()
            if (hasRecordProgress == _progress) {
                return
            }
        } catch (_: Exception) {
        }
        // 按 1000 步取整
        val progress = _progress / 1000 * 1000
        sbBar.progress = progress
        tvTarget.text = progress.toString()
        updateInfo(progress)
    }

    override fun onStartTrackingTouch(seekBar: SeekBar?) {

    }

    override fun onStopTrackingTouch(seekBar: SeekBar?) {

    }

    fun updateInfo(progress: Int) {
        // The result has two decimals.
        val juli = "%.2f".format(progress * GUtils.MeterPerBu / 1000)
        tvInfo.text = "相当于跑步${juli}公里,可有效预防骨质酥松."
    }
}
