// Stand-in for the Nebula H5 container's H5UaProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Gives a page's WebView its user agent from the default one.
package com.alipay.mobile.nebula.provider;

public interface H5UaProvider {

    String getUa(String defaultUa);
}
