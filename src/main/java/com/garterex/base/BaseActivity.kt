/*
 * Base for activities. onCreate makes the status bar transparent and sets its flags before the
 * superclass runs, then inflates the subclass layout, hides the action bar, applies the
 * full-screen choice, and calls initView and then initData. Subclasses can override isDarkMode and
 * isUseFullScreenMode to change the status bar flags and the content insets.
 */
package com.garterex.base

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.os.Build
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.appcompat.app.AppCompatActivity
import com.garterex.tools.MyLog

abstract class BaseActivity : AppCompatActivity() {
    lateinit var mContext: Context

    open fun isDarkMode(): Boolean {
        return true
    }

    /**
     * When this returns false, process() sets fitsSystemWindows on the layout root so it is padded
     * clear of the system bars; when it returns true, the content draws underneath them.
     */
    open fun isUseFullScreenMode(): Boolean {
        return true
    }

    abstract fun getContentViewResId(): Int

    abstract fun initView()


    abstract fun initData()


    @SuppressLint("NewApi")
    override fun onCreate(savedInstanceState: Bundle?) {
        // Both window calls run before super.onCreate, so the status bar is already transparent
        // and flagged when the window is first set up.
        setStatusBarColor(this, android.R.color.transparent);
        setAndroidNativeLightStatusBar(this, isDarkMode())
        super.onCreate(savedInstanceState)

        //设置 contentView
        setContentView(getContentViewResId())
        //关闭标题栏
        supportActionBar?.hide()
        //处理全屏
        process()
        // This is set after setContentView but before the init hooks, so initView and initData can
        // use mContext.
        mContext = this
        initView()
        initData()
    }

    fun findBtn(id: Int): View {
        return findViewById(id)
    }

    /**
     * 处理全屏
     */
    private fun process() {
        try {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                val content = findViewById<View>(android.R.id.content) as ViewGroup
                // Child 0 is the root inflated from getContentViewResId().
                val childView = content.getChildAt(0)
                if (childView != null && !isUseFullScreenMode()) {
                    childView.fitsSystemWindows = true
                }
            }
        } catch (e: Exception) {
            MyLog.elog("设置全屏错误???!!!")
            e.printStackTrace()
        }
    }

    private fun setStatusBarColor(activity: Activity, colorResId: Int) {
        val window = activity.window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.statusBarColor = activity.resources.getColor(colorResId, null)
    }

    private fun setAndroidNativeLightStatusBar(activity: Activity, dark: Boolean) {
        val decor = activity.window.decorView
        // Both branches lay content out behind the status bar. Only the dark case requests dark
        // status icons, while the other case adds LAYOUT_STABLE.
        if (dark) decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        else decor.systemUiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
    }
}
