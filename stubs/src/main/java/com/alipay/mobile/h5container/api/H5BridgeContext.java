// Stand-in for the Nebula H5 container's H5BridgeContext: a plain stand-in that lets the SDK's plugins and providers run.
// The answer channel of one dispatched action: sendBridgeResult answers it (any number of times,
// from any thread), sendToWeb pushes an event to the page's web side.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public class H5BridgeContext {

    private final H5Page page;
    private final String action;

    H5BridgeContext(H5Page page, String action) {
        this.page = page;
        this.action = action;
    }

    public void sendBridgeResult(JSONObject result) {
        page.getBridge().sendResult(action, result);
    }

    public void sendToWeb(String name, JSONObject data, H5CallBack callBack) {
        page.getBridge().sendToWeb(name, data, callBack);
    }
}
