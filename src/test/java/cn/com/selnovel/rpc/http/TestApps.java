package cn.com.selnovel.rpc.http;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.LockSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** Starts the SDK as an app does, and waits until its start-up work has run. */
public final class TestApps {

    private TestApps() {
    }

    public static Application start() {
        Application application = RuntimeEnvironment.getApplication();
        new H5Service().getSessions().clear(); // a new app has no pages yet
        GHBWalletSDK.init(application);
        settle();
        return application;
    }

    /**
     * Brings up the H5Activity the SDK started last (GHBH5Service.startH5, GHBH5Util.startTo...),
     * as the system would: created, started, resumed; then settles.
     */
    public static ActivityController<H5Activity> showStartedPage() {
        Intent intent = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<H5Activity> controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        settle();
        return controller;
    }

    /** Waits no longer than this for the SDK's work to end, so that a stuck task cannot hang the suite. */
    private static final long SETTLE_MILLIS = 10_000;

    /**
     * Runs the main looper and the SDK's pools until no work is left in either. Each round fills every pool's
     * threads with tasks that wait until all of them run: then each task handed to a pool before them has ended,
     * as its queue is first in, first out. If every queue is then empty and the main looper has nothing due, no
     * work is left; else the tasks are released and the round is repeated.
     */
    public static void settle() {
        long deadline = System.currentTimeMillis() + SETTLE_MILLIS;
        TaskScheduleService service = GHBUtil.getTaskScheduleService();
        boolean quiet = false;
        while (!quiet && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            if (service == null) {
                return;
            }
            List<ThreadPoolExecutor> pools = new ArrayList<>();
            int threads = 0;
            for (TaskScheduleService.ScheduleType type : TaskScheduleService.ScheduleType.values()) {
                ThreadPoolExecutor pool = service.acquireExecutor(type);
                pools.add(pool);
                threads += pool.getMaximumPoolSize();
            }
            CountDownLatch arrived = new CountDownLatch(threads);
            CountDownLatch release = new CountDownLatch(1);
            try {
                for (ThreadPoolExecutor pool : pools) {
                    for (int i = 0; i < pool.getMaximumPoolSize(); i++) {
                        pool.execute(() -> {
                            arrived.countDown();
                            await(release, SETTLE_MILLIS);
                        });
                    }
                }
                while (!await(arrived, 10) && System.currentTimeMillis() < deadline) {
                    ShadowLooper.idleMainLooper(); // a task may be waiting for the main thread
                }
                quiet = arrived.getCount() == 0 && ShadowLooper.shadowMainLooper().isIdle();
                for (ThreadPoolExecutor pool : pools) {
                    quiet &= pool.getQueue().isEmpty();
                }
            } finally {
                release.countDown();
            }
            for (ThreadPoolExecutor pool : pools) {
                while (pool.getActiveCount() > 0 && System.currentTimeMillis() < deadline) {
                    LockSupport.parkNanos(TimeUnit.MILLISECONDS.toNanos(5));
                }
            }
        }
    }

    private static boolean await(CountDownLatch latch, long millis) {
        try {
            return latch.await(millis, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            return false;
        }
    }
}
