// Stand-in for the Nebula H5 container's H5Event: a plain stand-in that lets the SDK's plugins and providers run.
// One dispatched action: its name, its parameters ({} when none) and the page it concerns.
package com.alipay.mobile.h5container.api;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;

public class H5Event {

    private final String action;
    private final JSONObject param;
    private final H5Page page;

    H5Event(String action, JSONObject param, H5Page page) {
        this.action = action;
        this.param = param != null ? param : new JSONObject();
        this.page = page;
    }

    public String getAction() {
        return action;
    }

    public JSONObject getParam() {
        return param;
    }

    public Activity getActivity() {
        return page.activity;
    }

    public H5Page getH5page() {
        return page;
    }

    public H5CoreNode getTarget() {
        return page;
    }
}
