package cn.com.selnovel.rpc.http;

import android.app.Application;
import android.content.Intent;

import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.concurrent.ThreadPoolExecutor;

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

    /** Runs the main looper and waits for the SDK's background executors until both are idle. */
    public static void settle() {
        for (int round = 0; round < 50; round++) {
            ShadowLooper.idleMainLooper();
            boolean busy = false;
            TaskScheduleService service = GHBUtil.getTaskScheduleService();
            if (service != null) {
                for (TaskScheduleService.ScheduleType type : TaskScheduleService.ScheduleType.values()) {
                    ThreadPoolExecutor executor = service.acquireExecutor(type);
                    busy |= executor.getCompletedTaskCount() < executor.getTaskCount();
                }
            }
            if (!busy && ShadowLooper.shadowMainLooper().isIdle()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }
}
