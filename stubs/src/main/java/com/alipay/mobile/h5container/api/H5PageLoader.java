// Stand-in for the Nebula H5 container's H5PageLoader: a plain stand-in that lets the SDK's plugins and providers run.
// isPageClose is set when a page closes (H5Page.exitPage) and cleared by whoever consumes it.
package com.alipay.mobile.h5container.api;

public class H5PageLoader {

    public static boolean isPageClose;
}
