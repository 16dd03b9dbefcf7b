// Stand-in for the Nebula H5 container's MPNebula: a plain stand-in that lets the SDK's plugins and providers run.
// The mPaaS facade of the container: plugin registrations go to H5Service (pages created after get
// them), the user agent and view providers go to the provider table, H5 config values and preset
// packages are kept (no key changes the stand-in's pages; packages are not installed), startUrl and
// startApp start H5Activity with the url / appId and the parameters, getH5View builds a page in the
// given activity, and an update check reports onResult(true, false) (no update server).
package com.mpaas.nebula.adapter.api;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class MPNebula {

    private static final H5Service SERVICE = new H5Service();
    private static final Map<String, String> H5_CONFIG = new ConcurrentHashMap<>();
    private static final List<MPNebulaOfflineInfo> OFFLINE_PACKAGES = new CopyOnWriteArrayList<>();

    public static void registerH5Plugin(String className, String bundleName, String scope, String[] events) {
        String api = events == null ? "" : String.join("|", Arrays.asList(events));
        SERVICE.addPluginConfig(new H5PluginConfig(bundleName, className, scope, api));
    }

    public static void setUa(H5UaProvider uaProvider) {
        H5Utils.setProvider(H5UaProvider.class.getName(), uaProvider);
    }

    public static void setCustomViewProvider(H5ViewProvider viewProvider) {
        H5Utils.setProvider(H5ViewProvider.class.getName(), viewProvider);
    }

    public static void putH5Config(String key, String value) {
        H5_CONFIG.put(key, value);
    }

    public static void loadOfflineNebula(String configFile, MPNebulaOfflineInfo... packages) {
        for (MPNebulaOfflineInfo info : packages) {
            if (info != null) {
                OFFLINE_PACKAGES.add(info);
            }
        }
    }

    public static void updateAllApp(MpaasNebulaUpdateCallback callback) {
        callback.onResult(true, false);
    }

    public static void startUrl(String url) {
        startUrl(url, null);
    }

    public static void startUrl(String url, Bundle params) {
        Bundle extras = params != null ? new Bundle(params) : new Bundle();
        extras.putString("url", url);
        start(extras);
    }

    public static void startApp(String appId) {
        startApp(appId, null);
    }

    public static void startApp(String appId, Bundle params) {
        Bundle extras = params != null ? new Bundle(params) : new Bundle();
        extras.putString("appId", appId);
        start(extras);
    }

    private static void start(Bundle extras) {
        SERVICE.startPage(null, bundle(extras));
    }

    public static View getH5View(Activity activity, Bundle params) {
        return SERVICE.createPage(activity, bundle(params)).getContentView();
    }

    public static void getH5ViewAsync(Activity activity, Bundle params, H5PageReadyListener listener) {
        H5Page page = SERVICE.createPage(activity, bundle(params));
        listener.onPageReady(page);
    }

    private static H5Bundle bundle(Bundle params) {
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params);
        return bundle;
    }
}
