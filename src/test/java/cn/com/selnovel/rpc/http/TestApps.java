package cn.com.selnovel.rpc.http;

import android.app.Application;

import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.ThreadPoolExecutor;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/** Starts the SDK as an app does, and waits until its start-up work has run. */
public final class TestApps {

    private TestApps() {
    }

    public static Application start() {
        Application application = RuntimeEnvironment.getApplication();
        GHBWalletSDK.init(application);
        settle();
        return application;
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
