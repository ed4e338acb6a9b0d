// Stand-in for the TopOn ad SDK's NativeAd: a loaded native ad with placeholder content.
package com.anythink.nativead.api;

import android.view.View;
import android.widget.FrameLayout;

import com.anythink.core.api.ATAdInfo;

import java.util.List;

public class NativeAd {
    private final ATAdInfo adInfo = new ATAdInfo();
    private final ATNativeMaterial material = new ATNativeMaterial("广告", "这是一条广告");
    private ATNativeEventListener eventListener;
    private ATNativeDislikeListener dislikeListener;

    NativeAd() {
    }

    public void setNativeEventListener(ATNativeEventListener listener) {
        eventListener = listener;
    }

    /** Kept for the close button; this stand-in's views have none to press. */
    public void setDislikeCallbackListener(ATNativeDislikeListener listener) {
        dislikeListener = listener;
    }

    /**
     * Replaces the content of adView with the renderer's view filled with the placeholder
     * material, and reports the impression once adView is on screen.
     */
    public void renderAdView(ATNativeAdView adView, ATNativeAdRenderer<ATNativeMaterial> renderer) {
        View view = renderer.createView(adView.getContext(), 0);
        renderer.renderAdView(view, material);
        adView.removeAllViews();
        adView.addView(view);
        adView.post(() -> {
            if (eventListener != null) {
                eventListener.onAdImpressed(adView, adInfo);
            }
        });
    }

    /** Each click view reports onAdClicked; the layout params would place an ad-choice badge, which there is none of. */
    public void prepare(ATNativeAdView adView, List<View> clickViews, FrameLayout.LayoutParams layoutParams) {
        for (View clickView : clickViews) {
            clickView.setOnClickListener(v -> {
                if (eventListener != null) {
                    eventListener.onAdClicked(adView, adInfo);
                }
            });
        }
    }
}
