// Stand-in for the Nebula H5 container's H5WebContentImpl: a plain stand-in that lets the SDK's plugins and providers run.
// The page's web content: a WebView filling the view, with a thin horizontal ProgressBar on top.
package com.alipay.mobile.h5container.api;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.alipay.mobile.nebula.view.H5WebContentView;

public class H5WebContentImpl extends FrameLayout implements H5WebContentView {

    private final WebView webView;
    private final ProgressBar progress;

    public H5WebContentImpl(Context context) {
        super(context);
        webView = new WebView(context);
        addView(webView, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setMax(100);
        int height = (int) (3 * context.getResources().getDisplayMetrics().density);
        addView(progress, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height, Gravity.TOP));
    }

    @Override
    public View getContentView() {
        return this;
    }

    @Override
    public WebView getWebView() {
        return webView;
    }

    @Override
    public ProgressBar getProgress() {
        return progress;
    }
}
