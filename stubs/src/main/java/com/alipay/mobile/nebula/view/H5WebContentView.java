// Stand-in for the Nebula H5 container's H5WebContentView: a plain stand-in that lets the SDK's plugins and providers run.
// A page's web content: its view, its WebView and its progress bar.
package com.alipay.mobile.nebula.view;

import android.view.View;
import android.webkit.WebView;
import android.widget.ProgressBar;

public interface H5WebContentView {

    View getContentView();

    WebView getWebView();

    ProgressBar getProgress();
}
