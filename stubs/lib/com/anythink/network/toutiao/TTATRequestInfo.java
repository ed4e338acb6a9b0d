// Stand-in for the TopOn ad SDK's TTATRequestInfo: the request info for the Toutiao ad network.
package com.anythink.network.toutiao;

import com.anythink.core.api.ATMediationRequestInfo;

public class TTATRequestInfo extends ATMediationRequestInfo {
    /** Nothing is requested from the network here, so the ids are not kept. */
    public TTATRequestInfo(String appId, String slotId, boolean isTemplate) {
    }
}
