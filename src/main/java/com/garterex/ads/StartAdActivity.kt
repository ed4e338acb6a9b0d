/*
 * Shows a TopOn splash ad in a container spanning the full screen width and 85% of its height. The
 * activity finishes itself once the ad is dismissed or none can be loaded. A cached ad is shown at
 * once. Otherwise a load starts, and onAdLoaded shows the ad. onDestroy releases the splash ad.
 */
package com.garterex.ads

import android.widget.FrameLayout
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.splashad.api.ATSplashAd
import com.anythink.splashad.api.ATSplashAdListener
import com.business.Analyse
import com.garterex.R
import com.garterex.base.BaseActivity
import com.garterex.tools.MyLog

class StartAdActivity : BaseActivity(), ATSplashAdListener {

    /**
     * Assigned in initView before initSplashAd reads its layout params.
     */
    lateinit var container:FrameLayout

    var splashAd: ATSplashAd? = null

    override fun isUseFullScreenMode(): Boolean {
        return false
    }

    override fun getContentViewResId(): Int {
        return R.layout.splash_ad_show
    }

    override fun initData() {

    }

    override fun initView() {
        container = findViewById(R.id.splash_ad_container)
        initSplashAd()
    }

    private fun initSplashAd(){
        val layoutParams = container.layoutParams
        layoutParams.width = resources.displayMetrics.widthPixels// 设置宽度为全屏
        // Example: a 1080x2400 screen gives a 1080x2040 container.
        layoutParams.height = (resources.displayMetrics.heightPixels * 0.85F).toInt()// 设置高度为屏幕的85%
        splashAd = ATSplashAd(this, "YOUR_SPLASH_PLACEMENT_ID", this)
        val localMap = HashMap<String, Any>()
        // The ad is requested at exactly the container size so that it fills that area.
        localMap["key_width"] = layoutParams.width//same as the container width
        localMap["key_height"] = layoutParams.height//same as the container height
        splashAd?.setLocalExtra(localMap)

        if(splashAd?.isAdReady!!) {
            MyLog.elog("SplashAd is ready to show.")
            splashAd!!.show(this@StartAdActivity, container)
        } else {
            MyLog.elog("SplashAd isn't ready to show, start to request.")
            splashAd!!.loadAd()
        }

        MyLog.info("===========StartAdActivity onCreate called!")
    }

    /**
     * Once set, checkJump finishes the activity. Both the no-ad path and the dismiss path arrive
     * here.
     */
    var hasHandleJump = false
    /**
     * close the splash ad page
     */
    private fun jumpToMainActivity() {
        if(!hasHandleJump) {
            hasHandleJump = true
        }
        checkJump()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases the splash ad together with the activity.
        splashAd?.onDestory()
    }

    private fun checkJump() {
        if(hasHandleJump) {
            finish()
        }
    }

    override fun onAdLoaded() {
        MyLog.elog("开屏广告加载成功!")
        splashAd?.show(this@StartAdActivity, container)
        // Reported on each load, right after show is called.
        Analyse.report("resume_splashAd")
    }

    override fun onNoAdError(error: AdError?) {
        MyLog.info("=====onNoAdError: " + error?.fullErrorInfo)
        //开屏广告加载失败
        jumpToMainActivity()
    }

    override fun onAdShow(entity: ATAdInfo?) {
    }

    override fun onAdClick(entity: ATAdInfo?) {
    }

    override fun onAdDismiss(entity: ATAdInfo?) {
        MyLog.info("=====onAdDismiss: " + entity)
        //开屏广告关闭后跳转页面
        jumpToMainActivity()
    }

}
