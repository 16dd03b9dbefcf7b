/*
 * Static helper around one Handler on the main looper, created when the class loads. The post
 * variants queue work on the main thread, optionally dropping earlier queued copies of the same
 * Runnable first. After destroy every call becomes a no-op, because nothing recreates the handler.
 */
package cn.com.selnovel.rpc.http;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import java.util.Collection;

public class GHBUIHandler {
    private static Handler sHandler;

    static {
        init();
    }

    private static void init() {
        if (sHandler == null) {
            sHandler = new Handler(Looper.getMainLooper());
        }
    }

    public static void destroy() {
        if (sHandler != null) {
            sHandler.removeCallbacksAndMessages(null);
            sHandler = null;
        }
    }

    public static boolean post(Runnable runnable) {
        return post(runnable, false);
    }

    public static boolean post(Runnable runnable, boolean removePreviousRunnableIfExist) {
        if (sHandler != null) {
            // On the main thread the runnable runs at once and synchronously, the remove flag is
            // ignored, and post still returns true.
            if (Looper.myLooper() == sHandler.getLooper()) {
                runnable.run();
            } else {
                if (removePreviousRunnableIfExist)
                    sHandler.removeCallbacks(runnable);
                sHandler.post(runnable);
            }

            return true;
        }

        return false;
    }

    public static void postDelayed(Runnable runnable, long delayedMillis) {
        postDelayed(runnable, delayedMillis, false);
    }

    public static void postDelayed(Runnable runnable, long delayedMillis, boolean removePreviousRunnableIfExist) {
        if (sHandler != null) {
            if (removePreviousRunnableIfExist) {
                sHandler.removeCallbacks(runnable);
            }

            // Acts as a delayed post on the uptime clock, which stops during deep sleep. For
            // example, a 500 ms delay at uptime 10000 is due at 10500.
            sHandler.postAtTime(runnable, SystemClock.uptimeMillis() + delayedMillis);
        }
    }

    public static void postAtFront(Runnable runnable) {
        postAtFront(runnable, false);
    }

    public static void postAtFront(Runnable runnable, boolean removePreviousRunnableIfExist) {
        if (sHandler != null) {
            if (removePreviousRunnableIfExist)
                sHandler.removeCallbacks(runnable);
            // Jumps ahead of everything already queued, even when called on the main thread.
            sHandler.postAtFrontOfQueue(runnable);
        }
    }

    public static void removeCallbacks(Runnable runnable) {
        if (sHandler != null)
            sHandler.removeCallbacks(runnable);
    }

    public static void removeCallbacks(Collection<Runnable> collection) {
        if (sHandler != null) {
            for (Runnable runnable : collection) {
                sHandler.removeCallbacks(runnable);
            }
        }
    }
}
