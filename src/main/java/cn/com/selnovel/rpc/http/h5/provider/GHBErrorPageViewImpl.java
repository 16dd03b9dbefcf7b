/*
 * Controls the H5 container's error page. enableShowErrorPage always returns false, and the error
 * callback loads either the bundled asset page or the HTML given to the constructor into the web
 * view.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.os.Bundle;
import android.text.TextUtils;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.webview.APWebView;

/**
 * 自定义错误页
 */
public class GHBErrorPageViewImpl implements MPH5ErrorPageView {

    private static final String TAG = "GHBErrorPageViewImpl";

    /**
     * Null with the no-argument constructor; null or empty selects the asset page.
     */
    private String html;

    public GHBErrorPageViewImpl() {
    }

    public GHBErrorPageViewImpl(String html) {
        this.html = html;
    }

    @Override
    public boolean enableShowErrorPage(H5Page h5Page, APWebView webView, String errorPage, int errorCode, String description, String failingUrl, Bundle bundle, Object extra) {
        return false;
    }

    @Override
    public void errorPageCallback(H5Page h5Page, APWebView webView, String errorPage, int errorCode, String description, String failingUrl, Bundle bundle, Object extra) {
        if (TextUtils.isEmpty(html)) {
            webView.loadUrl("file:///android_asset/" + "h5_error_page.html");
        } else {
            // errorPage serves as both base URL and history URL, so relative links in the custom
            // HTML resolve against it.
            webView.loadDataWithBaseURL(errorPage, html, "text/html", "utf-8", errorPage);
        }
    }
}
