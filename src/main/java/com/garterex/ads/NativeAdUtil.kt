/*
 * Keeps one lazily created TopOn native-ad loader for the app and renders its cached ad into a
 * caller-supplied ATNativeAdView. initNativeAd must run first, because every other method does
 * nothing while adNative is null. showNativeAd either renders the ad with the listeners below, or
 * hides the view and requests again. Each impression also starts a new request, so the next ad is
 * fetched while the current one is on screen.
 */
package com.garterex.ads

import android.content.Context
import android.view.View
import android.view.ViewGroup
import com.anythink.core.api.ATAdInfo
import com.anythink.core.api.AdError
import com.anythink.nativead.api.ATNative
import com.anythink.nativead.api.ATNativeAdView
import com.anythink.nativead.api.ATNativeDislikeListener
import com.anythink.nativead.api.ATNativeEventListener
import com.anythink.nativead.api.ATNativeNetworkListener
import com.garterex.MyApplication
import com.garterex.R
import com.garterex.tools.AppConfig
import com.garterex.tools.MyLog
import kotlin.jvm.JvmStatic

object NativeAdUtil {

    var adNative:ATNative? = null

    /**
     * Idempotent: only the first call creates the loader and requests an ad. It is built on the
     * application context so that it does not hold any activity.
     */
    fun initNativeAd(){
        if (adNative==null) {
            adNative = ATNative(MyApplication.app.applicationContext, "YOUR_NATIVE_PLACEMENT_ID", nativeListener)
            loadNativeAd()
            MyLog.info("TDKeys.TopOnNativePlacementId:" + "YOUR_NATIVE_PLACEMENT_ID")
        }
    }

    private val nativeListener: ATNativeNetworkListener = object : ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            MyLog.info("onNativeAdLoaded called!")
        }
        override fun onNativeAdLoadFail(adError: AdError?) {
            MyLog.info("onNativeAdLoadFail: " + adError?.fullErrorInfo)
        }
    }

    fun loadNativeAd() {
        adNative?.let {
            // Width is the screen width minus two dp10 margins. For example, if dp10 resolves to
            // 30px on a 1080px-wide screen, this gives 1080 - 60 = 1020.
            val adViewWidth =
                MyApplication.app.applicationContext.resources.run { displayMetrics.widthPixels - getDimension(R.dimen.dp10) * 2 }
            // Height is dp340 minus two dp30 margins and does not depend on screen size. toInt
            // below truncates the float.
            val adViewHeight =
                MyApplication.app.applicationContext.resources.run { getDimension(R.dimen.dp340) - getDimension(R.dimen.dp30) * 2 }
            MyLog.elog("adViewWidth:$adViewWidth,adViewHeight:$adViewHeight")

            val map = mutableMapOf<String, Any>()
            map["key_width"] = adViewWidth.toInt()
            map["key_height"] = adViewHeight.toInt()
            map["tt_image_height"] = 0
            map["gdtad_height"] = ViewGroup.LayoutParams.WRAP_CONTENT
            it.setLocalExtra(map)
            it.makeAdRequest()
        }

    }

    /**
     * Closing the ad detaches its view from its parent, which the cast expects to be a ViewGroup.
     */
    var dislikeListener: ATNativeDislikeListener = object : ATNativeDislikeListener() {
        override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
            MyLog.info("BigNativeAd===onAdCloseButtonClick called!")
            view?.let {
                if (it.parent!=null){
                    val parent = view.parent
                    (parent as ViewGroup).removeView(it)
                }
            }
        }
    }

    var adListener: ATNativeEventListener = object : ATNativeEventListener() {

        override fun onAdImpressed(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
            MyLog.elog("native ad onAdImpressed:$atAdInfo")
            // Requests the next ad as soon as this one is seen, keeping one ready for a later
            // showNativeAd call.
            loadNativeAd()
        }

        override fun onAdClicked(view: ATNativeAdView?, atAdInfo: ATAdInfo?) {
            MyLog.elog("native ad onAdClicked:$atAdInfo")
        }

        override fun onAdVideoStart(p0: ATNativeAdView?) {
        }

        override fun onAdVideoEnd(p0: ATNativeAdView?) {
        }

        override fun onAdVideoProgress(p0: ATNativeAdView?, p1: Int) {
        }
    }

    @JvmStatic
    fun showNativeAd(activity:Context, adView:ATNativeAdView) {
        // When AppConfig.isFake() is true, the view is left untouched and no request is made.
        if (AppConfig.isFake()){
            return
        }

        adNative?.let {
            var nativeAd = it.nativeAd
            if( nativeAd!=null) {
                adView.visibility = View.VISIBLE
                MyLog.elog("nativeAd== is not null! show it !")
                // Listeners are attached before rendering, so this ad's impression, click and
                // close events reach the handlers above.
                nativeAd.setNativeEventListener(adListener)
                nativeAd.setDislikeCallbackListener(dislikeListener)
                val render = NativeDemoRender(activity)
                nativeAd.renderAdView(adView, render)
                nativeAd.prepare(adView, render.getClickView(), null)
            }else{
                // With no cached ad, the slot collapses and a new load starts. Nothing here
                // redisplays it when that load finishes, so the caller must call showNativeAd
                // again.
                adView.visibility = View.GONE
                MyLog.elog("nativeAd== is Null! reload!")
                loadNativeAd()
            }
        }
    }

}
