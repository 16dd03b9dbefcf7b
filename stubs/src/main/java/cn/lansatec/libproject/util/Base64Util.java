// Stand-in for the lansatec OCR/liveness SDK's Base64Util: a small working replacement written from this SDK's callers.
// Base64 without line breaks, through android.util.Base64.
package cn.lansatec.libproject.util;

import android.util.Base64;

public final class Base64Util {

    private Base64Util() {
    }

    public static String encode(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.NO_WRAP);
    }
}
