// Stand-in for the Nebula H5 container's H5StatusBarUtils: a plain stand-in that lets the SDK's plugins and providers run.
// The status bar height from the system "status_bar_height" dimension (0 when there is none).
package com.alipay.mobile.nebula.util;

import android.content.Context;

public class H5StatusBarUtils {

    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
