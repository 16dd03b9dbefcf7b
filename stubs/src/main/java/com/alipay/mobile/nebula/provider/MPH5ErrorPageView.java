// Stand-in for the Nebula H5 container's MPH5ErrorPageView: a plain stand-in that lets the SDK's plugins and providers run.
// Shows an error page when a page's main document fails to load (the page calls errorPageCallback).
package com.alipay.mobile.nebula.provider;

import android.os.Bundle;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.webview.APWebView;

public interface MPH5ErrorPageView {

    boolean enableShowErrorPage(H5Page page, APWebView webView, String errorPage, int errorCode, String description,
                                String failingUrl, Bundle params, Object extra);

    void errorPageCallback(H5Page page, APWebView webView, String errorPage, int errorCode, String description,
                           String failingUrl, Bundle params, Object extra);
}
