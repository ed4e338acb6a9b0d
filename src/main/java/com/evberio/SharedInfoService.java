/*
 * Holds one lazily created instance over a private preferences file that records whether the
 * privacy agreement was given. ProtocolActivity sets it on agreement, and AppUtil reads it at
 * start to decide whether to start the ad and analytics SDKs.
 */
package com.evberio;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the user's agreement to the privacy policy and terms.
 */
public class SharedInfoService {
    private static final String PREF_NAME = "shared_info";
    private static final String KEY_AGREE_PROTOCOL = "is_agree_protocol";
    private static SharedInfoService instance;

    private final SharedPreferences pref;

    private SharedInfoService(Context context) {
        pref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static SharedInfoService getInstance(Context context) {
        if (instance == null) {
            instance = new SharedInfoService(context);
        }
        return instance;
    }

    public boolean getIsAgreeProtocol() {
        return pref.getBoolean(KEY_AGREE_PROTOCOL, false);
    }

    public void setIsAgreeProtocol(boolean agree) {
        // apply writes to disk in the background, while reads through pref in this process see the
        // new value at once.
        pref.edit().putBoolean(KEY_AGREE_PROTOCOL, agree).apply();
    }
}
