/*
 * Records each created activity in a static stack through lifecycle callbacks, then drops and
 * finishes it on destroy, and can finish all activities or all but one. It also shows a toast when
 * the app seems to have left the foreground. Each pause that is not a finish schedules one check
 * 600 ms later, which asks the system whether this package's process is still at foreground
 * importance. The stack is created lazily in addActivity, so the finish and reserve methods expect
 * at least one activity to have been added first.
 */
package cn.com.selnovel.rpc.http.h5;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;
import android.widget.Toast;

import cn.com.selnovel.rpc.http.GHBDeviceUtil;
import cn.com.selnovel.rpc.http.GHBUIHandler;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import java.util.List;
import java.util.Stack;

public class GHBActivityManager implements Application.ActivityLifecycleCallbacks {
    private static final String TAG = "GHBActivityManager";
    private boolean isActive = false;
    /**
     * Static, so all callers share one stack. Index 0 is the earliest added activity, since add
     * appends at the end.
     */
    private static Stack<Activity> activityStack;
    private boolean showToast;
    private boolean isToast;

    public  void addActivity(Activity activity) {
        if (activityStack == null) {
            activityStack = new Stack<>();
        }
        activityStack.add(activity);
        GHBLog.debug(TAG, "添加了Activity：" + activity.getLocalClassName() + "栈大小为：" + activityStack.size());
        for (Activity act : activityStack) {
            GHBLog.debug(TAG, "保存的Activity：" + act.getLocalClassName());
        }
    }

    public  void finishActivity(Activity activity) {
        GHBLog.debug(TAG, "结束的Activity：" + activity.getLocalClassName() + "结束前,栈大小为:" + activityStack.size());
        if (activity != null) {
            activityStack.remove(activity);
            activity.finish();
            for (Activity act : activityStack) {
                GHBLog.debug(TAG, "存在的actvity为:" + act.getLocalClassName());
            }
        }
        GHBLog.debug(TAG, "结束后,栈大小为：" + activityStack.size());
    }

    private static class Holder {
        private static final GHBActivityManager MGR = new GHBActivityManager();
    }

    public static GHBActivityManager getInstance() {
        return Holder.MGR;
    }

    @Override
    public void onActivityCreated (Activity activity, Bundle savedInstanceState) {
        GHBLog.debug(TAG, "onActivityCreated");
        addActivity(activity);
    }

    @Override
    public void onActivityStarted (Activity activity) {
        GHBLog.debug(TAG, "onActivityStarted");
    }

    @Override
    public void onActivityResumed (Activity activity) {
        GHBLog.debug(TAG, "onActivityResumed");
        if (!isActive) {
            isActive = true;
        }
    }

    @Override
    public void onActivityPaused (Activity activity) {
        GHBLog.debug(TAG, "onActivityPaused");
        try {
            // A finishing activity is leaving rather than going to the background, so no check is
            // scheduled.
            if(activity.isFinishing()) {
                return;
            }

                // 延迟检查应用是否已退到后台，是则提示
                if (!showToast) {
                    // The flag is set before posting and cleared inside the delayed task, so
                    // several pauses within 600 ms schedule only one check.
                    showToast = true;
                    GHBUIHandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // Example: pressing Home pauses the activity, and 600 ms later the
                            // process is no longer at foreground importance, so the toast appears.
                            // While another of the app's activities is shown, the process stays
                            // foreground and nothing shows.
                            if(!isAppOnForeground(activity)) {
                                Toast.makeText(activity,
                                        GHBDeviceUtil.getAppName(GHBUtil.getApplicationContext()) + "进入后台运行", Toast.LENGTH_SHORT).show();
                            }
                            showToast = false;
                        }
                    }, 600);
                }

        } catch (Exception e) {
            e.printStackTrace();
            GHBLog.debug(e.toString());
        }
    }

    @Override
    public void onActivityStopped (Activity activity) {
        GHBLog.debug(TAG, "onActivityStopped");
        if (!isAppOnForeground(activity)) {
            isActive = false;
        }
    }

    @Override
    public void onActivitySaveInstanceState (Activity activity, Bundle outState) {
        GHBLog.debug(TAG, "onActivitySaveInstanceState");
    }

    @Override
    public void onActivityDestroyed (Activity activity) {
        GHBLog.debug(TAG, "onActivityDestroyed");
        // Every destroyed activity, including ones finished elsewhere, is taken out of the stack
        // here.
        finishActivity(activity);
    }

    public  void finishAllActivity() {
        if (activityStack.size() == 0) {
            GHBLog.debug(TAG, "结束所有的activity,栈大小为0");
            return;
        }
        // Walks from the newest entry to the oldest, finishing each non-null one, then empties the
        // stack.
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
        GHBLog.debug(TAG, "结束所有的activity,栈大小为0");
    }

    /**
     * Immediate form of the check made in onActivityPaused, with no delay and no pending flag.
     */
    void showToast(Activity activity) {
        try {
            if(isAppOnForeground(activity)) {
                return;
            }
            Toast.makeText(activity,
                    GHBDeviceUtil.getAppName(GHBUtil.getApplicationContext()) + "进入后台运行", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isAppOnForeground(Context context) {
        // Returns a list of application processes that are running on the
        // device
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        String packageName = context.getPackageName();

        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager
                .getRunningAppProcesses();
        // With no process list, the app is not treated as foreground.
        if (appProcesses == null)
            return false;

        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            // The name of the process that this object is associated with.
            if (appProcess.processName.equals(packageName)
                    && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                return  true;
            }
        }
        return false;
    }
    /**
     * Keeps the entry at index 0, the first one added, and finishes every other one.
     */
    public  void reserveStackTopActivity() {
        if (activityStack.size() == 0) {
            GHBLog.debug(TAG, "结束所有的activity,栈大小为0");
            return;
        }

        Activity currentActivity = null;
        for (int i = activityStack.size() - 1; i >= 0; i--) {
            // Example: with [A, B, C], C and then B are finished, A is kept and the stack ends as
            // [A]. If A is null, the stack ends empty.
            if (i == 0) {
                currentActivity = activityStack.get(i);
            } else if (activityStack.get(i) != null) {
                activityStack.get(i).finish();
            }
        }
        activityStack.clear();
        if (currentActivity != null) {
            activityStack.add(currentActivity);
        }
        GHBLog.debug(TAG, "只保留栈顶activity,栈大小为:" + activityStack.size());
    }
}
