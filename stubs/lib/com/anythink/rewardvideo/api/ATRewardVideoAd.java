// Stand-in for the TopOn ad SDK's ATRewardVideoAd: a rewarded video that always loads and plays through to its reward.
package com.anythink.rewardvideo.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.anythink.core.api.ATAdInfo;

public class ATRewardVideoAd {
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private ATRewardVideoListener listener;
    private boolean ready;

    public ATRewardVideoAd(Context context, String placementId) {
    }

    public void setAdListener(ATRewardVideoListener listener) {
        this.listener = listener;
    }

    /** Loads on the main looper: the ad is ready, then onRewardedVideoAdLoaded is reported. */
    public void load() {
        mainHandler.post(() -> {
            ready = true;
            if (listener != null) {
                listener.onRewardedVideoAdLoaded();
            }
        });
    }

    public boolean isAdReady() {
        return ready;
    }

    /**
     * Uses up the loaded ad and, on the main looper, reports a full play: start, end, reward,
     * closed. Does nothing when no ad is ready.
     */
    public void show(Activity activity) {
        if (!ready) {
            return;
        }
        ready = false;
        ATAdInfo adInfo = new ATAdInfo();
        mainHandler.post(() -> {
            if (listener == null) {
                return;
            }
            listener.onRewardedVideoAdPlayStart(adInfo);
            listener.onRewardedVideoAdPlayEnd(adInfo);
            listener.onReward(adInfo);
            listener.onRewardedVideoAdClosed(adInfo);
        });
    }
}
