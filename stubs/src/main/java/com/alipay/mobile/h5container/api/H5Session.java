// Stand-in for the Nebula H5 container's H5Session: a plain stand-in that lets the SDK's plugins and providers run.
// A stack of pages of one app (id = the app id, or null for a plain URL), a string data map, and a
// web provider that fetches a URL over HTTP on a worker thread (it answers only when it got a reply).
// The session leaves its owner stack (H5Service's sessions) when its last page closes.
package com.alipay.mobile.h5container.api;

import android.util.Log;
import android.webkit.WebResourceResponse;

import com.alipay.mobile.nebula.appcenter.api.H5ContentProvider;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Stack;

public class H5Session {

    private final String id;
    final Stack<H5Session> owner;
    private final Stack<H5Page> pages = new Stack<>();
    private final Map<String, String> data = Collections.synchronizedMap(new HashMap<>());

    private final H5ContentProvider webProvider = (url, listener) -> new Thread(() -> {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            try (InputStream in = connection.getInputStream()) {
                byte[] body = in.readAllBytes();
                listener.onGetResponse(new WebResourceResponse(connection.getContentType(), "UTF-8",
                        new ByteArrayInputStream(body)));
            }
        } catch (Exception e) {
            Log.w("H5Session", "can't fetch " + url + ": " + e);
        }
    }).start();

    public H5Session(String id, Stack<H5Session> owner) {
        this.id = id;
        this.owner = owner;
    }

    public String getId() {
        return id;
    }

    public Stack<H5Page> getPages() {
        return pages;
    }

    public H5Page getTopPage() {
        synchronized (pages) {
            return pages.isEmpty() ? null : pages.peek();
        }
    }

    public Map<String, String> getData() {
        return data;
    }

    public H5ContentProvider getWebProvider() {
        return webProvider;
    }
}
