// Stand-in for the Nebula H5 container's APWebView: a plain stand-in that lets the SDK's plugins and providers run.
// The container's view of a page's WebView, as handed to the error-page and SSL providers.
package com.alipay.mobile.nebula.webview;

import android.webkit.WebView;

public class APWebView {

    private final WebView webView;

    public APWebView(WebView webView) {
        this.webView = webView;
    }

    public void loadUrl(String url) {
        webView.loadUrl(url);
    }

    public void loadDataWithBaseURL(String baseUrl, String data, String mimeType, String encoding, String historyUrl) {
        webView.loadDataWithBaseURL(baseUrl, data, mimeType, encoding, historyUrl);
    }
}
