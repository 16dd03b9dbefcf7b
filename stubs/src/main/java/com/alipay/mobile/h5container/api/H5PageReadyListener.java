// Stand-in for the Nebula H5 container's H5PageReadyListener: a plain stand-in that lets the SDK's plugins and providers run.
// Told of the page that MPNebula.getH5ViewAsync built.
package com.alipay.mobile.h5container.api;

public interface H5PageReadyListener {

    void onPageReady(H5Page page);
}
