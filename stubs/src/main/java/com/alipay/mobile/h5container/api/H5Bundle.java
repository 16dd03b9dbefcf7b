// Stand-in for the Nebula H5 container's H5Bundle: a plain stand-in that lets the SDK's plugins and providers run.
// Carries the start parameters of a page ("url", "appId", title attributes ...).
package com.alipay.mobile.h5container.api;

import android.os.Bundle;

public class H5Bundle {

    private Bundle params = new Bundle();

    public Bundle getParams() {
        return params;
    }

    public void setParams(Bundle params) {
        this.params = params != null ? params : new Bundle();
    }
}
