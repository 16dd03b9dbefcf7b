// Stand-in for the mPaaS framework's TaskScheduleService: a small working replacement written from this SDK's callers.
// One thread pool per schedule type for the whole process, made on first use; its threads are daemons
// and end when idle.
package com.alipay.mobile.framework.service.common;

import java.util.EnumMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class TaskScheduleService {
    public enum ScheduleType {
        URGENT, RPC
    }

    private static final Map<ScheduleType, ThreadPoolExecutor> executors = new EnumMap<>(ScheduleType.class);

    public ThreadPoolExecutor acquireExecutor(ScheduleType type) {
        synchronized (executors) {
            return pool(type);
        }
    }

    private static ThreadPoolExecutor pool(ScheduleType type) {
        ThreadPoolExecutor executor = executors.get(type);
        if (executor == null) {
            executor = new ThreadPoolExecutor(4, 4, 30, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>(), runnable -> {
                Thread thread = new Thread(runnable, "TaskSchedule-" + type);
                thread.setDaemon(true);
                return thread;
            });
            executor.allowCoreThreadTimeOut(true);
            executors.put(type, executor);
        }
        return executor;
    }
}
