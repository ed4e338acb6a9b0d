// Stand-in for the TopOn ad SDK's ATSplashAd: a splash ad that never has an ad, so every load reports onNoAdError.
package com.anythink.splashad.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.anythink.core.api.ATMediationRequestInfo;
import com.anythink.core.api.AdError;

import java.util.Map;

public class ATSplashAd {
    private final String placementId;
    private ATSplashAdListener listener;

    public ATSplashAd(Context context, String placementId, ATMediationRequestInfo requestInfo, ATSplashAdListener listener) {
        this(context, placementId, listener);
    }

    public ATSplashAd(Context context, String placementId, ATSplashAdListener listener) {
        this.placementId = placementId;
        this.listener = listener;
    }

    /** No default splash configuration is kept here, so there is nothing to check. */
    public static void checkSplashDefaultConfigList(Context context, String placementId, Map<String, Object> localExtra) {
    }

    /** The extras only size a real request; nothing is requested here. */
    public void setLocalExtra(Map<String, Object> localExtra) {
    }

    public boolean isAdReady() {
        return false;
    }

    /** There is never an ad to show. */
    public void show(Activity activity, ViewGroup container) {
    }

    /** Reports onNoAdError on the main looper. */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            if (listener != null) {
                listener.onNoAdError(new AdError("4001", "no splash ad for placement " + placementId));
            }
        });
    }

    public void onDestory() {
        listener = null;
    }
}
