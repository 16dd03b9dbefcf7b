// Stand-in for the Nebula H5 container's H5Activity: a plain stand-in that lets the SDK's plugins and providers run.
// The container's page activity: builds an H5Page from its extras (the start parameters) and shows
// it; raises h5PageResume / h5PagePause on resume and pause; on back raises h5PagePhysicalBack and,
// when no plugin takes it, goes back in the WebView or closes the page with h5PageBack; closes the
// page (h5PageClose) when destroyed. With a "transparentTitle" parameter the status bar takes the
// H5TransStatusBarColorProvider's colour.
package com.alipay.mobile.nebulacore.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.util.H5Utils;

public class H5Activity extends H5BaseActivity {

    private H5Page page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle params = getIntent().getExtras();
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params != null ? params : new Bundle());
        page = new H5Service().createPage(this, bundle);
        setContentView(page.getContentView());
        H5TransStatusBarColorProvider colorProvider =
                (H5TransStatusBarColorProvider) H5Utils.getProvider(H5TransStatusBarColorProvider.class.getName());
        if (colorProvider != null && !TextUtils.isEmpty(bundle.getParams().getString("transparentTitle"))) {
            getWindow().setStatusBarColor(colorProvider.getColor());
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        page.sendEvent("h5PageResume", null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        page.sendEvent("h5PagePause", null);
    }

    @Override
    public void onBackPressed() {
        if (page.sendEvent("h5PagePhysicalBack", null)) {
            return;
        }
        WebView webView = page.getWebView();
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        page.sendEvent("h5PageBack", null);
        page.exitPage();
    }

    @Override
    protected void onDestroy() {
        page.exitPage();
        super.onDestroy();
    }
}
