// Stand-in for the Nebula H5 container's H5Refer: a plain stand-in that lets the SDK's plugins and providers run.
// referUrl: the address of the page that closed last (set by H5Page.exitPage).
package com.alipay.mobile.nebula.appcenter.model;

public class H5Refer {

    public static String referUrl;
}
