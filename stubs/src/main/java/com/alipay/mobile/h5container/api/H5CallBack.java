// Stand-in for the Nebula H5 container's H5CallBack: a plain stand-in that lets the SDK's plugins and providers run.
// A reply from the web side to a push. The stand-in has no reply channel, so it is never called.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSONObject;

public interface H5CallBack {

    void onCallBack(JSONObject result);
}
