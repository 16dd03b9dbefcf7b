// Stand-in for the Nebula H5 container's H5ImageListener: a plain stand-in that lets the SDK's plugins and providers run.
// Receives an image loaded by an H5ImageProvider.
package com.alipay.mobile.h5container.api;

import android.graphics.Bitmap;

public interface H5ImageListener {

    void onImage(Bitmap bitmap);
}
