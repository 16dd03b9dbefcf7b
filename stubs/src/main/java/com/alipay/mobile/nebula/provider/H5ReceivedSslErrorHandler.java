// Stand-in for the Nebula H5 container's H5ReceivedSslErrorHandler: a plain stand-in that lets the SDK's plugins and providers run.
// Decides on a WebView SSL error (the page calls it; with none the load is cancelled).
package com.alipay.mobile.nebula.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public interface H5ReceivedSslErrorHandler {

    void onReceivedSslError(APWebView webView, APSslErrorHandler handler, SslError error);
}
