/*
 * Shows a consent dialog whose text has two tappable titles, each opening its own document
 * activity. Its buttons either finish the host activity or go on to the host's permission
 * handling. The dialog must be hosted by a ProtocolActivity, because the button setup casts the
 * host to that type. The links only respond because tvDesc gets LinkMovementMethod before its text
 * is set to the built spannable.
 */
package com.garterex.dialogs

import android.graphics.Color
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.View
import android.widget.TextView
import com.garterex.R
import com.garterex.base.BaseDialogFragment
import com.garterex.view.MySpannableString
import com.evberio.PrivacyPolicyActivity
import com.evberio.ProtocolActivity
import com.evberio.TermsActivity

class YinSiDialog : BaseDialogFragment() {


    override fun getContentViewResId(): Int = R.layout.dialog_yinsi

    lateinit var tvDesc: TextView
    override fun initViews(view: View) {
        tvDesc = findViewById<TextView>(R.id.tvDesc)
        // The helper is chained once per bracketed title, and the second step builds on the result
        // of the first, so both spans end up in the one spannable that is shown.
        val spanHelper = MySpannableString(requireContext(), "查看完整版《用户协议》及《隐私政策》")

        var spannable = spanHelper.first("《用户协议》").textColor(R.color.dd_main_blue)
        spannable.applySpan(spannable,object : ClickableSpan(){
            override fun onClick(widget: View) {
                showXieYi()
            }

            // Left empty so ClickableSpan's default link color and underline are not applied,
            // which keeps the blue set by textColor and the plain look.
            override fun updateDrawState(ds: TextPaint) {

            }

        })
        tvDesc.highlightColor = Color.TRANSPARENT
        tvDesc.movementMethod = LinkMovementMethod.getInstance()

        spannable = spannable.first("《隐私政策》").textColor(R.color.dd_main_blue)

        spannable.applySpan(spannable,object : ClickableSpan(){
            override fun onClick(widget: View) {
                showTiaoKuan()
            }

            override fun updateDrawState(ds: TextPaint) {

            }

        })

        tvDesc.highlightColor = Color.TRANSPARENT
        tvDesc.movementMethod = LinkMovementMethod.getInstance()

        tvDesc.text = spannable
        // 点击查看完成版，超链接

        val activity = requireActivity() as ProtocolActivity
        findBtn(R.id.btnNo).setOnClickListener {
            dismiss()
            activity.finish()
        }

        findBtn(R.id.btnYes).setOnClickListener {
            dismiss()
            activity.handleRuntimePermission()
        }
    }

    private fun showXieYi() {
        val activity = requireActivity()
        activity.startActivity(android.content.Intent(activity, TermsActivity::class.java))

    }


    private fun showTiaoKuan()  {
        val activity = requireActivity()
        activity.startActivity(android.content.Intent(activity, PrivacyPolicyActivity::class.java))
    }

    override fun dialogTag(): String = "yinsi"

    override fun initData() {


    }
}
