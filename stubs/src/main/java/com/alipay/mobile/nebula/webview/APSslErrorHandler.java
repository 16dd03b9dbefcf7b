// Stand-in for the Nebula H5 container's APSslErrorHandler: a plain stand-in that lets the SDK's plugins and providers run.
// The container's view of a WebView SslErrorHandler, as handed to the H5ReceivedSslErrorHandler provider.
package com.alipay.mobile.nebula.webview;

import android.webkit.SslErrorHandler;

public class APSslErrorHandler {

    private final SslErrorHandler handler;

    public APSslErrorHandler(SslErrorHandler handler) {
        this.handler = handler;
    }

    public void cancel() {
        handler.cancel();
    }
}
