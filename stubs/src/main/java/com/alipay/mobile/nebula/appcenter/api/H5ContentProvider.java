// Stand-in for the Nebula H5 container's H5ContentProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Fetches a web resource for a session (H5Session.getWebProvider).
package com.alipay.mobile.nebula.appcenter.api;

import android.webkit.WebResourceResponse;

public interface H5ContentProvider {

    interface ResponseListen {
        void onGetResponse(WebResourceResponse response);
    }

    void getContent(String url, ResponseListen listener);
}
