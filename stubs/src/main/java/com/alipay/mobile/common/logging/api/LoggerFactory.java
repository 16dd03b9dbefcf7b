// Stand-in for the mPaaS logging LoggerFactory: a small working replacement written from this SDK's callers.
// The trace logger writes to android.util.Log.
package com.alipay.mobile.common.logging.api;

import android.util.Log;

public class LoggerFactory {
    private static final TraceLogger TRACE_LOGGER = new TraceLogger();

    public static TraceLogger getTraceLogger() {
        return TRACE_LOGGER;
    }

    public static class TraceLogger {
        public void error(String tag, Throwable throwable) {
            Log.e(tag, String.valueOf(throwable), throwable);
        }
    }
}
