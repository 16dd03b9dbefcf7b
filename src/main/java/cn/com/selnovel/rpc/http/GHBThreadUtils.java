/*
 * Runs background work on the framework's TaskScheduleService or, when that service cannot be
 * obtained, on a private thread pool. init decides once which of the two exists. execute and
 * getTaskExecutor then pick an executor on each call from the schedule type, and fall back to the
 * private pool only when it was created.
 */
package cn.com.selnovel.rpc.http;

import android.util.Log;

import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 线程管理类
 */
public class GHBThreadUtils {

    /**
     * In milliseconds, matching the unit passed to the pool.
     */
    public static final int KEEP_ALIVE_TIME = 30 * 1000;
    public static final int CORE_POOL_SIZE = 2;
    public static final int MAXIMUM_POOL_SIZE = 8;
    private static final String TAG = "ThreadUtils";

    private TaskScheduleService taskScheduleService;
    private ThreadPoolExecutor taskExecutor;
    private static volatile GHBThreadUtils instance;
    /**
     * 单例
     *
     * @return ThreadUtils
     */
    public static GHBThreadUtils getInstance() {
        // Double-checked lazy creation. init runs inside the lock, once, before the instance is
        // published, so no thread sees it without its pool.
        if (instance == null) {
            synchronized (GHBThreadUtils.class) {
                if (instance == null) {
                    GHBThreadUtils threadUtils = new GHBThreadUtils();
                    threadUtils.init();
                    instance = threadUtils;
                }
            }
        }
        return instance;
    }

    private void init() {
        MicroApplicationContext context = GHBUtil.getMicroApplicationContext();
        // get a taskScheduleService
        if (taskScheduleService == null && context != null) {
            // Tried only when the framework context exists; otherwise the private pool is built.
            taskScheduleService = GHBUtil.getTaskScheduleService();
            Log.i(TAG, "taskScheduleService init finish " + taskScheduleService);
        }

        if (taskScheduleService == null) {
            // create a taskExecutor
            taskExecutor = new ThreadPoolExecutor(CORE_POOL_SIZE, MAXIMUM_POOL_SIZE, KEEP_ALIVE_TIME, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>(1024), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable runnable) {
                    Thread thread = new Thread(runnable);
                    // All pool threads run at minimum priority and share the name ThreadUtils.
                    thread.setPriority(Thread.MIN_PRIORITY);
                    thread.setName("ThreadUtils");
                    return thread;
                }
            });
            Log.i(TAG, "taskExecutor init finish " + taskExecutor);
        }

    }

    /**
     * 不同调度时间的线程池
     *
     * @param scheduleType 调度类型
     * @param command      Runnable
     * @return boolean
     */
    public boolean execute(TaskScheduleService.ScheduleType scheduleType, Runnable command) {
        // A null command is refused with false instead of throwing.
        if (command == null) {
            return false;
        }
        if (taskScheduleService != null && scheduleType != null) {
            ThreadPoolExecutor executor = taskScheduleService.acquireExecutor(scheduleType);
            executor.execute(command);
            Log.i(TAG, "execute in taskScheduleService " + command);
        } else if (taskExecutor != null) {
            taskExecutor.execute(command);
            Log.i(TAG, "execute in taskExecutor " + command);
        } else {
            return false;
        }
        return true;
    }

    /**
     * 不同调度时间的线程池
     *
     * @param scheduleType 调度类型
     * @return ThreadPoolExecutor
     */
    public ThreadPoolExecutor getTaskExecutor(TaskScheduleService.ScheduleType scheduleType) {

        ThreadPoolExecutor executor = null;
        if (taskScheduleService != null && scheduleType != null) {
            executor = taskScheduleService.acquireExecutor(scheduleType);
        }
        // Falls back to the private pool. The result is null when the service exists but no type
        // is given, or when the service returns no executor.
        if (executor == null) {
            executor = taskExecutor;
        }
        return executor;
    }
}
