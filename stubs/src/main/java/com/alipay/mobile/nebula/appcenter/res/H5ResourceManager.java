// Stand-in for the Nebula H5 container's H5ResourceManager: a plain stand-in that lets the SDK's plugins and providers run.
// Reads a raw resource as UTF-8 text (null when it can't be read).
package com.alipay.mobile.nebula.appcenter.res;

import android.content.res.Resources;
import android.util.Log;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class H5ResourceManager {

    public static String readRawFromResource(int resId, Resources resources) {
        try (InputStream in = resources.openRawResource(resId)) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        } catch (Exception e) {
            Log.w("H5ResourceManager", "can't read raw resource " + resId + ": " + e);
            return null;
        }
    }
}
