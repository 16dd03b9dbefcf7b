// Stand-in for the Nebula H5 container's H5Page: a plain stand-in that lets the SDK's plugins and providers run.
// One page: its content view stacks the title bar and the web content made by the H5ViewProvider in
// the provider table (a plain H5WebContentImpl when none), its WebView takes the H5UaProvider's user
// agent and loads the "url" parameter (with an "appId", a relative url becomes
// https://<appId>.h5app.local/<url>, default index.html). Each plugin given to the page is prepared
// and initialised here; actions from the web side (callFromWeb, also the WebView's JavaScript
// interface "H5Container".callFromWeb(action, paramJson)) and sendEvent go to the plugins whose
// filter lists them: interceptEvent of each, then handleEvent of each, stopping at the first true.
// The WebView's callbacks raise h5PageStarted, h5PageFinished, h5PageError (then the MPH5ErrorPageView
// provider's errorPageCallback) and hand SSL errors to the H5ReceivedSslErrorHandler provider.
package com.alipay.mobile.h5container.api;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.model.H5Refer;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

public class H5Page implements H5CoreNode {

    private static final String TAG = "H5Page";
    private static final AtomicInteger NEXT_ID = new AtomicInteger(1);

    /** The page's extra data. */
    public static class PageData {
        private String referUrl;

        public String getReferUrl() {
            return referUrl;
        }

        public void setReferUrl(String referUrl) {
            this.referUrl = referUrl;
        }
    }

    /** The page's host. */
    public static class PageContext {
        private final Context context;

        PageContext(Context context) {
            this.context = context;
        }

        public Context getContext() {
            return context;
        }
    }

    final Activity activity;
    private final Bundle params;
    private final H5Session session;
    private final int pageId = NEXT_ID.getAndIncrement();
    private final H5Bridge bridge = new H5Bridge(this);
    private final PageData pageData = new PageData();
    private final PageContext pageContext;
    private final List<H5Plugin> plugins = new ArrayList<>();
    private final List<H5EventFilter> filters = new ArrayList<>();
    private final LinearLayout contentView;
    private final H5TitleView titleView;
    private final WebView webView;
    private volatile String url;
    private volatile boolean closed;

    /** Container side: H5Service.createPage builds pages. The page joins the session's stack. */
    public H5Page(Activity activity, H5Bundle bundle, H5Session session, List<H5Plugin> pagePlugins) {
        this.activity = activity;
        this.params = bundle.getParams();
        this.session = session;
        this.pageContext = new PageContext(activity);

        H5ViewProvider viewProvider = (H5ViewProvider) H5Utils.getProvider(H5ViewProvider.class.getName());
        titleView = viewProvider != null ? viewProvider.createTitleView(activity) : null;
        H5WebContentView webContent = viewProvider != null ? viewProvider.createWebContentView(activity) : null;
        if (webContent == null) {
            webContent = new H5WebContentImpl(activity);
        }
        contentView = new LinearLayout(activity);
        contentView.setOrientation(LinearLayout.VERTICAL);
        if (titleView != null) {
            titleView.setH5Page(this);
            boolean showTitle = params.getBoolean("showTitleBar", params.getBoolean("st", true));
            titleView.getContentView().setVisibility(showTitle ? View.VISIBLE : View.GONE);
            contentView.addView(titleView.getContentView(), new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        contentView.addView(webContent.getContentView(), new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        webView = webContent.getWebView();
        ProgressBar progress = webContent.getProgress();
        if (progress != null) {
            progress.setVisibility(params.getBoolean("showProgress", true) ? View.VISIBLE : View.GONE);
        }
        setUpWebView(progress);

        for (H5Plugin plugin : pagePlugins) {
            H5EventFilter filter = new H5EventFilter();
            plugin.onPrepare(filter);
            plugin.onInitialize(this);
            plugins.add(plugin);
            filters.add(filter);
        }
        session.getPages().push(this);

        url = loadUrl(params);
        webView.loadUrl(url);
    }

    private static String loadUrl(Bundle params) {
        String url = H5Utils.getString(params, "url");
        String appId = H5Utils.getString(params, "appId");
        if (TextUtils.isEmpty(appId) || url.contains("://")) {
            return url;
        }
        if (url.isEmpty()) {
            url = "index.html";
        }
        return "https://" + appId + ".h5app.local" + (url.startsWith("/") ? url : "/" + url);
    }

    @SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
    private void setUpWebView(final ProgressBar progress) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        H5UaProvider uaProvider = (H5UaProvider) H5Utils.getProvider(H5UaProvider.class.getName());
        if (uaProvider != null) {
            settings.setUserAgentString(uaProvider.getUa(settings.getUserAgentString()));
        }
        // Pages reach the plugins only through this "H5Container" object. Nebula instead gives
        // pages AlipayJSBridge.call with a callback, and this stub injects no AlipayJSBridge.
        webView.addJavascriptInterface(new Object() {
            @JavascriptInterface
            public void callFromWeb(final String action, final String paramJson) {
                H5Utils.runOnMain(() -> H5Page.this.callFromWeb(action, H5Utils.parseObject(paramJson)));
            }
        }, "H5Container");
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String pageUrl, Bitmap favicon) {
                url = pageUrl;
                sendEvent("h5PageStarted", urlParam(pageUrl));
            }

            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                if (progress != null) {
                    progress.setVisibility(View.GONE);
                }
                sendEvent("h5PageFinished", urlParam(pageUrl));
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                if (!request.isForMainFrame()) {
                    return;
                }
                String failingUrl = request.getUrl().toString();
                JSONObject param = urlParam(failingUrl);
                param.put("errorCode", error.getErrorCode());
                param.put("description", String.valueOf(error.getDescription()));
                sendEvent("h5PageError", param);
                MPH5ErrorPageView errorPage = (MPH5ErrorPageView) H5Utils.getProvider(MPH5ErrorPageView.class.getName());
                if (errorPage != null) {
                    errorPage.errorPageCallback(H5Page.this, new APWebView(view), failingUrl, error.getErrorCode(),
                            String.valueOf(error.getDescription()), failingUrl, params, null);
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                H5ReceivedSslErrorHandler sslHandler =
                        (H5ReceivedSslErrorHandler) H5Utils.getProvider(H5ReceivedSslErrorHandler.class.getName());
                if (sslHandler != null) {
                    sslHandler.onReceivedSslError(new APWebView(view), new APSslErrorHandler(handler), error);
                } else {
                    handler.cancel();
                }
            }
        });
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (progress != null) {
                    progress.setProgress(newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                // A page without a <title> reports its address; "readTitle" false keeps the bar's title.
                if (titleView != null && params.getBoolean("readTitle", true)
                        && !TextUtils.isEmpty(title) && !title.contains("://")) {
                    titleView.setTitle(title);
                }
            }
        });
    }

    private static JSONObject urlParam(String pageUrl) {
        JSONObject param = new JSONObject();
        param.put("url", pageUrl);
        return param;
    }

    /** Host side: an action called by the web side, answered through the bridge. */
    public void callFromWeb(String action, JSONObject param) {
        dispatch(action, param);
    }

    /** Dispatches a page event to the plugins; true when one of them took it. */
    public boolean sendEvent(String name, JSONObject param) {
        return dispatch(name, param);
    }

    private boolean dispatch(String action, JSONObject param) {
        if (closed) {
            return false;
        }
        H5Event event = new H5Event(action, param, this);
        H5BridgeContext context = new H5BridgeContext(this, action);
        List<H5Plugin> targets = new ArrayList<>();
        for (int i = 0; i < plugins.size(); i++) {
            if (filters.get(i).hasAction(action)) {
                targets.add(plugins.get(i));
            }
        }
        try {
            for (H5Plugin plugin : targets) {
                if (plugin.interceptEvent(event, context)) {
                    return true;
                }
            }
            for (H5Plugin plugin : targets) {
                if (plugin.handleEvent(event, context)) {
                    return true;
                }
            }
        } catch (RuntimeException e) {
            Log.e(TAG, "plugin failed on " + action, e);
        }
        return false;
    }

    void evaluate(final String js) {
        H5Utils.runOnMain(() -> {
            if (!closed) {
                webView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * Raises h5PageClose, releases the plugins, leaves the session (the session leaves the service
     * when empty) and finishes the activity when it is the container's H5Activity. Runs once.
     */
    public void exitPage() {
        if (closed) {
            return;
        }
        sendEvent("h5PageClose", null);
        closed = true;
        for (H5Plugin plugin : plugins) {
            plugin.onRelease();
        }
        synchronized (session.owner) {
            session.getPages().remove(this);
            if (session.getPages().isEmpty()) {
                session.owner.remove(session);
            }
        }
        H5Refer.referUrl = url;
        H5PageLoader.isPageClose = true;
        webView.destroy();
        if (activity instanceof H5Activity) {
            activity.finish();
        }
    }

    public H5Bridge getBridge() {
        return bridge;
    }

    public H5TitleView getH5TitleBar() {
        return titleView;
    }

    public String getUrl() {
        return url;
    }

    public H5Session getSession() {
        return session;
    }

    public PageData getPageData() {
        return pageData;
    }

    public int getPageId() {
        return pageId;
    }

    public PageContext getContext() {
        return pageContext;
    }

    public View getContentView() {
        return contentView;
    }

    public WebView getWebView() {
        return webView;
    }
}
