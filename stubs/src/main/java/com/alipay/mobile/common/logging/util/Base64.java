// Stand-in for the mPaaS logging Base64 util: a small working replacement written from this SDK's callers.
// Standard Base64 without line breaks.
package com.alipay.mobile.common.logging.util;

public class Base64 {
    public static String encode(byte[] data) {
        return android.util.Base64.encodeToString(data, android.util.Base64.NO_WRAP);
    }
}
