// Stand-in for the Nebula H5 container's H5Data: a plain stand-in that lets the SDK's plugins and providers run.
// A string key/value store (the page cache provider implements it).
package com.alipay.mobile.h5container.api;

public interface H5Data {

    void set(String key, String value);

    String get(String key);

    String remove(String key);

    boolean has(String key);
}
