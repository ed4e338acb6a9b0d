/*
 * Holds a second lazily created TopOn native-ad loader, separate from the large one, for smaller
 * ad slots. It keeps the same load-on-init, show-or-reload and reload-on-impression cycle.
 * initNativeAd must be called before any load or show has an effect. The loader and listeners are
 * shared by every view shown through this object.
 */
package com.garterex.ads

import android.app.Activity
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

object SmallNativeAdUtil {

    /**
     * Stays null until initNativeAd runs. While it is null, loadNativeAd and showNativeAd do
     * nothing.
     */
    var adNative:ATNative? = null

    /**
     * Only the first call builds the loader and makes its first request. Later calls are ignored.
     */
    fun initNativeAd(){
        if (adNative==null){
            adNative = ATNative(MyApplication.app.applicationContext, "YOUR_SMALL_NATIVE_PLACEMENT_ID", nativeListener)
            loadNativeAd()
        }
    }

    private val nativeListener: ATNativeNetworkListener = object : ATNativeNetworkListener {
        override fun onNativeAdLoaded() {
            MyLog.elog("onNativeAdLoaded called!")
        }
        override fun onNativeAdLoadFail(adError: AdError?) {
            MyLog.elog("onNativeAdLoadFail: " + adError?.fullErrorInfo)
        }
    }

    fun loadNativeAd() {
        adNative?.let {
            // Example: if dp10 resolves to 30px and the screen is 1080px wide, key_width becomes
            // 1020.
            val adViewWidth =
                MyApplication.app.applicationContext.resources.run { displayMetrics.widthPixels - getDimension(R.dimen.dp10) * 2 }
            // Fixed height: dp340 minus twice dp30. The fraction is dropped by toInt below.
            val adViewHeight =
                MyApplication.app.applicationContext.resources.run { getDimension(R.dimen.dp340) - getDimension(R.dimen.dp30) * 2 }
            MyLog.elog("adViewWidth:$adViewWidth,adViewHeight:$adViewHeight")

            val map = mutableMapOf<String, Any>()
            map["key_width"] = adViewWidth.toInt()
            map["key_height"] = adViewHeight.toInt()
            map["tt_image_height"] = 0
            map["gdtad_height"] = ViewGroup.LayoutParams.WRAP_CONTENT
            // The size hints are set before the request so that it carries them.
            it.setLocalExtra(map)
            it.makeAdRequest()
        }

    }

    var dislikeListener: ATNativeDislikeListener = object : ATNativeDislikeListener() {
        override fun onAdCloseButtonClick(view: ATNativeAdView?, adInfo: ATAdInfo?) {
            MyLog.info("SmallNativeAd===onAdCloseButtonClick called!")
            // Close removes the ad view from its parent. A view that is already detached is left
            // alone.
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
            // Refills the cache once the current ad has been seen.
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
    fun showNativeAd(activity:Activity,adView:ATNativeAdView) {
        // If AppConfig.isFake() is true, nothing is shown or requested.
        if (AppConfig.isFake()){
            return
        }
        adNative?.let {
            var nativeAd = it.nativeAd
            if( nativeAd!=null) {
                adView.visibility = View.VISIBLE
                MyLog.elog("nativeAd== is not null! show it !")
                // Binding listeners before renderAdView ensures this ad's events reach the
                // handlers above.
                nativeAd.setNativeEventListener(adListener)
                nativeAd.setDislikeCallbackListener(dislikeListener)
                val render = NativeDemoRender(activity)
                nativeAd.renderAdView(adView, render)
                // prepare registers the render's click view as the clickable area of the ad.
                nativeAd.prepare(adView, render.getClickView(), null)
            }else{
                // An empty cache hides the slot and requests a new ad. The caller has to call
                // showNativeAd again to display it.
                adView.visibility = View.GONE
                MyLog.elog("nativeAd== is Null! reload!")
                loadNativeAd()
            }
        }
    }

}
