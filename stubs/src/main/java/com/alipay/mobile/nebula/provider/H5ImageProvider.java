// Stand-in for the Nebula H5 container's H5ImageProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Loads an image for the SDK (GHBImageUtil looks it up; the stand-in sets none).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.h5container.api.H5ImageListener;

public interface H5ImageProvider {

    void loadImageKeepSize(String url, H5ImageListener listener);
}
