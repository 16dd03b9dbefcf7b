/*
 * Fakes a main-frame page load failure by calling a WebViewClient's onReceivedError directly, with
 * a hand-built GET request for the given URL and a host-lookup error, so a test can drive the
 * client's error handling without any network.
 */
package cn.com.selnovel.rpc.http.h5;

import android.net.Uri;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.util.Collections;
import java.util.Map;

/** A page's load failing as the WebView reports it to the page's client. */
public final class LoadErrors {

    /**
     * Private so the class is only used through its static method.
     */
    private LoadErrors() {
    }

    /** The main frame's GET of url failed: the host was not found. */
    public static void mainFrameFailed(WebViewClient client, WebView webView, String url) {
        client.onReceivedError(webView, new WebResourceRequest() {
            @Override
            public Uri getUrl() {
                return Uri.parse(url);
            }

            @Override
            public boolean isForMainFrame() {
                // The request is reported as the main frame, so the client sees the whole page
                // failing rather than a subresource; StartAndPagesTest checks that the client then
                // loads an error page.
                return true;
            }

            @Override
            public boolean isRedirect() {
                return false;
            }

            @Override
            public boolean hasGesture() {
                return false;
            }

            @Override
            public String getMethod() {
                return "GET";
            }

            @Override
            public Map<String, String> getRequestHeaders() {
                return Collections.emptyMap();
            }
        }, new WebResourceError() {
            @Override
            public int getErrorCode() {
                return WebViewClient.ERROR_HOST_LOOKUP;
            }

            @Override
            public CharSequence getDescription() {
                return "host lookup";
            }
        });
    }
}
