/*
 * Registers itself as its own response listener in initView, requests info in initData, and keeps
 * the readiness flag that onGetInfo reports, while roll results passed to onRoll are ignored.
 */
package com.braverex.pubutils.jifu;

import com.garterex.R;

public class TestJFActivity extends JFActivityStub implements IJFResponse {
    boolean isReady = false;

    @Override
    public int getContentViewResId() {
        return R.layout.test_fit_screen;
    }

    @Override
    public void initView() {
        setResponseListener(this);
    }

    @Override
    public void initData() {
        reqInfo();
    }

    @Override
    public void onGetInfo(boolean isReady) {
        this.isReady = isReady;
    }

    @Override
    public void onRoll(boolean isSuccess, JFResult jfResult) {

    }
}
