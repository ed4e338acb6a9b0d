/*
 * Base for dialog fragments. onCreateView inflates the layout into mView and sizes the dialog
 * window to the visible display frame. onViewCreated runs initViews and initData and plays a
 * pop-in animation. onResume routes the back key to backPressed. mView is lateinit, so findBtn and
 * findViewById throw if they are called before onCreateView.
 */
package com.garterex.base

import android.graphics.Rect
import android.os.Bundle
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.ScaleAnimation
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

abstract class BaseDialogFragment : DialogFragment() {

    abstract fun getContentViewResId(): Int

    abstract fun initViews(rootView: View)
    abstract fun initData()

    lateinit var mView: View
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(getContentViewResId(), container, false)
        mView = rootView

        // dialog is null when the fragment is embedded rather than shown as a dialog, and in that
        // case the window setup is skipped.
        dialog?.let { dialog ->
            dialog.setCanceledOnTouchOutside(false);
            dialog.setCancelable(false);
            dialog.window?.let { window ->
                val rect = Rect()
                window.decorView.getWindowVisibleDisplayFrame(rect)
                window.setBackgroundDrawableResource(android.R.color.transparent)
                val lp = window.attributes
                lp.width = rect.width()
                lp.height = rect.height()
                window.decorView.setPadding(0, 0, 0, 0)
                window.attributes = lp
            }
        }
        return mView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews(mView)
        initData()
        // The animation scales from 1% to full size about the view's centre (0.5, 0.5 relative to
        // itself) over 250 ms.
        val anim = ScaleAnimation(
                0.01f, 1f, 0.01f, 1f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f
        )
        anim.duration = 250L
        mView.startAnimation(anim)
    }

    fun findBtn(viewId: Int): View {
        return mView.findViewById<View>(viewId)
    }

    /**
     * T is chosen by the caller and is not checked until the result is used as that type.
     */
    fun <T : View> findViewById(viewId: Int): T {
        return mView.findViewById<T>(viewId)
    }

    /**
     * 拦截返回键，交给 backPressed 处理
     */
    override fun onResume() {
        super.onResume()
        mView.isFocusableInTouchMode = true
        mView.requestFocus()
        // The listener only gets keys while mView holds focus, which is why focus is requested
        // first.
        mView.setOnKeyListener(object : View.OnKeyListener {
            override fun onKey(view: View?, keyCode: Int, event: KeyEvent): Boolean {
                if (event.action == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        // Returning true, which is the default, consumes the back press. Returning
                        // false passes it on.
                        return backPressed();
                    }
                }
                return false
            }
        })
    }


    fun show(spMgr: FragmentManager) {
        // dialogTag() becomes the fragment tag that the FragmentManager uses to find this dialog
        // again.
        show(spMgr, dialogTag());
    }

    abstract fun dialogTag(): String

    open fun backPressed(): Boolean {
        return true
    }
}
