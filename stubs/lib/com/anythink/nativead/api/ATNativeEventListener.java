// Stand-in for the TopOn ad SDK's ATNativeEventListener: what a shown native ad reports.
package com.anythink.nativead.api;

import com.anythink.core.api.ATAdInfo;

public abstract class ATNativeEventListener {
    public abstract void onAdImpressed(ATNativeAdView view, ATAdInfo adInfo);

    public abstract void onAdClicked(ATNativeAdView view, ATAdInfo adInfo);

    public abstract void onAdVideoStart(ATNativeAdView view);

    public abstract void onAdVideoEnd(ATNativeAdView view);

    public abstract void onAdVideoProgress(ATNativeAdView view, int progress);
}
