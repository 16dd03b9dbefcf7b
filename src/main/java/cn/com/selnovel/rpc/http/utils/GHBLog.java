package cn.com.selnovel.rpc.http.utils;

import android.util.Log;

/**
 * 日志工具类，封装android.util.Log。
 * The one-argument forms log under the tag "GHBWallet". A null tag or message is logged as
 * "null", and a failure of the logger itself is swallowed, so logging never throws.
 */
public class GHBLog {

    private static final String TAG = "GHBWallet";

    public static void debug(String msg) {
        debug(TAG, msg);
    }

    public static void debug(String tag, String msg) {
        try {
            Log.d(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    public static void error(String msg) {
        error(TAG, msg);
    }

    public static void error(Throwable throwable) {
        error(TAG, throwable);
    }

    public static void error(String tag, String msg) {
        try {
            Log.e(String.valueOf(tag), String.valueOf(msg));
        } catch (Throwable ignored) {
        }
    }

    /**
     * Logs the throwable's message together with its stack trace.
     */
    public static void error(String tag, Throwable throwable) {
        try {
            Log.e(String.valueOf(tag), String.valueOf(throwable), throwable);
        } catch (Throwable ignored) {
        }
    }
}
