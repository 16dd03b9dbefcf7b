/*
 * Builds the web view user agent by appending a custom suffix, when one was given, to the
 * container's default string.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.nebula.provider.H5UaProvider;

public class GHBUaProviderImpl implements H5UaProvider {

    private static final String TAG = "GHBUaProviderImpl";

    private String userAgent;

    public GHBUaProviderImpl(String userAgent) {
        this.userAgent = userAgent;
    }

    @Override
    public String getUa(String defaultUa) {
        GHBLog.debug(TAG, "default: " + defaultUa + " custom: " + userAgent);
        if (!TextUtils.isEmpty(userAgent)) {
            // The suffix is appended with no separator: default "base" with suffix " Ext/1" gives
            // "base Ext/1", so the suffix must carry its own leading space.
            return defaultUa + userAgent;
        } else {
            return defaultUa;
        }
    }
}
