/*
 * Holds one shared rewarded video ad for the whole app. initVideoAd creates and loads it once.
 * playVideoAd stores the caller's callback and shows the ad if it is ready. The listener then
 * reports the result through that stored callback, and it reloads the ad after each close or
 * failed play. The playing flag is set when the ad is shown and cleared by either of those events.
 */
package com.garterex.ads

import android.app.Activity
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.rewardvideo.api.ATRewardVideoAd
import com.anythink.rewardvideo.api.ATRewardVideoListener
import com.garterex.AppUtil
import com.garterex.MyApplication
import com.garterex.tools.AppConfig
import com.garterex.tools.MyLog
import com.garterex.vo.Type

object VideoAdUtil {
    var videoAd: ATRewardVideoAd? = null
    /**
     * Replaced on each non-fake play. It gets true from onReward and false on a failed play or
     * when no ad is ready. A close alone does not invoke it.
     */
    var videoCallback: ((isRewarded: Boolean) -> Unit)? = null
    var playing = false

    fun initVideoAd() {
        // Guard so repeated calls create and load only one ad.
        if (videoAd == null) {
            videoAd = ATRewardVideoAd(MyApplication.app.applicationContext, "YOUR_PLACEMENT_ID")
            videoAd?.setAdListener(videoAdListener)
            videoAd?.load()
        }
    }

    private val videoAdListener = object : ATRewardVideoListener {

        override fun onRewardedVideoAdLoaded() {
            MyLog.elog("激励广告缓存成功!!")
        }

        override fun onRewardedVideoAdFailed(p0: AdError?) {
            MyLog.elog("onRewardedVideoAdFailed:"+p0?.fullErrorInfo)
        }

        override fun onRewardedVideoAdPlayStart(p0: ATAdInfo?) {
        }

        override fun onRewardedVideoAdPlayEnd(p0: ATAdInfo?) {
        }

        // A failed play ends the show as a close does, and reports no reward.
        override fun onRewardedVideoAdPlayFailed(p0: AdError?, p1: ATAdInfo?) {
            videoAd?.load()
            playing = false
            videoCallback?.invoke(false)
        }

        override fun onRewardedVideoAdClosed(p0: ATAdInfo?) {
            MyLog.info("===========[onRewardedVideoAdClosed called!")
            // Reloading here lets the next play find isAdReady true.
            videoAd?.load()
            playing = false
        }

        override fun onRewardedVideoAdPlayClicked(p0: ATAdInfo?) {
        }

        override fun onReward(p0: ATAdInfo?) {
            MyLog.info("===========[onReward called!")
            // Reports the view-video task before the caller gets its reward.
            AppUtil.appViewModel().zhuanReportTask(Type.ViewVideo)
            videoCallback?.invoke(true)
        }
    }

    @JvmStatic
    fun playVideoAd(activity: Activity, callback: (isRewarded: Boolean) -> Unit) {
        MyLog.elog("=== playVideoAd called!")
        if (AppConfig.isFake()) {//fake 模式下直接奖励,不实际播放视频
            callback(true)
            return
        }
        videoCallback = callback
        // initVideoAd must have run first, since videoAd is dereferenced with !! here.
        if (videoAd!!.isAdReady) {
            videoAd!!.show(activity)
            playing = true
        } else {
            // Starts a load and answers false at once, so the caller never waits for a reward.
            videoAd!!.load()
            videoCallback?.invoke(false)
        }
    }

    /**
     * playVideoAd for Java callers.
     */
    @JvmStatic
    fun playVideoInJava(activity: Activity, callback: IVideoCallbackJava) {
        playVideoAd(activity) { callback.callback(it) }
    }

}
