// Stand-in for the TopOn ad SDK's entry point: there is nothing to set up.
package com.anythink.core.api;

import android.content.Context;

public final class ATSDK {
    private ATSDK() {
    }

    public static void init(Context context, String appId, String appKey) {
    }
}
