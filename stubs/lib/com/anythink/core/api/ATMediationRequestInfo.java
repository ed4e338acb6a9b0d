// Stand-in for the TopOn ad SDK's ATMediationRequestInfo: a network request info with an ad source id.
package com.anythink.core.api;

public abstract class ATMediationRequestInfo {
    private String adSourceId;

    public String getAdSourceId() {
        return adSourceId;
    }

    public void setAdSourceId(String adSourceId) {
        this.adSourceId = adSourceId;
    }
}
