package com.garterex.ads

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.anythink.nativead.api.ATNativeAdRenderer
import com.anythink.nativead.api.ATNativeMaterial
import com.garterex.R

/**
 * Shows a native ad in the tt_native_ad layout: its title and description; the whole view is
 * the click area.
 */
class NativeDemoRender(private val ctx: Context) : ATNativeAdRenderer<ATNativeMaterial> {
    private val clickViews = ArrayList<View>()

    override fun createView(context: Context, networkFirmId: Int): View =
        LayoutInflater.from(ctx).inflate(R.layout.tt_native_ad, null, false)

    override fun renderAdView(view: View, ad: ATNativeMaterial) {
        view.findViewById<TextView>(R.id.native_ad_title).text = ad.title
        view.findViewById<TextView>(R.id.native_ad_desc).text = ad.descriptionText
        clickViews.clear()
        clickViews.add(view)
    }

    fun getClickView(): List<View> = clickViews
}
