// Stand-in for the mPaaS MPLogger: a small working replacement written from this SDK's callers.
// Writes to android.util.Log.
package com.mpaas.mas.adapter.api;

import android.util.Log;

public class MPLogger {
    public static void info(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void error(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }

    public static void error(String tag, Throwable throwable) {
        Log.e(tag, String.valueOf(throwable), throwable);
    }
}
