/*
 * Static gateway to the Android application and the framework's service registry, plus small
 * Android helpers. Each service getter resolves through getServiceByInterface, which looks the
 * service up in the MicroApplicationContext by its interface's class name. The H5 helpers build on
 * H5Service to reach the top page and send events to its web content. The remaining helpers stand
 * alone: reading asset text, wrapping JSON, listing user-installed apps, detecting a proxy, and a
 * reflective change to ActivityThread.
 */
package cn.com.selnovel.rpc.http;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.net.Proxy;
import android.os.Build;
import android.text.TextUtils;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.MicroApplicationContext;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5CallBack;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

public class GHBUtil {

    public static Application getApplication() {
        return LauncherApplicationAgent.getInstance().getApplicationContext();
    }

    public static MicroApplicationContext getMicroApplicationContext() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext();
    }

    public static <T> T getServiceByInterface(Class serviceInterface) {
        // Unchecked cast: the caller's expected type decides T, so a mismatch surfaces as a
        // ClassCastException at the caller.
        return (T) getMicroApplicationContext().findServiceByInterface(serviceInterface.getName());
    }

    public static H5Service getH5Service() {
        return getServiceByInterface(H5Service.class);
    }

    /**
     * 获取配置的服务
     *
     * @return ConfigService
     */
    public static ConfigService getConfigService() {
        return getServiceByInterface(ConfigService.class);
    }

    /**
     * 获取线程调度的服务
     *
     * @return TaskScheduleService
     */
    public static TaskScheduleService getTaskScheduleService() {
        return getServiceByInterface(TaskScheduleService.class);
    }


    /**
     * 获取RPC框架的服务
     *
     * @return RpcService
     */
    public static RpcService getRpcService() {
        return getServiceByInterface(RpcService.class);
    }

    /**
     * 获取当前的界面
     *
     * @return H5Page
     */
    public static H5Page getCurrentH5Page() {

        // Requires H5Service to be registered. The top page itself may be null, which both event
        // helpers check.
        return getH5Service().getTopH5Page();
    }

    public static void triggerJavascriptEvent(String name, JSONObject data, H5CallBack callBack) {
        H5Page page = getCurrentH5Page();
        if (page != null) {
            H5Bridge bridge = page.getBridge();
            // Events go nowhere when no H5 page is on top. This variant carries a callback; the
            // one below sends with none.
            bridge.sendDataWarpToWeb(name, data, callBack);
        }
    }

    public static void triggerJavascriptEvent(String name, JSONObject data) {
        H5Page page = getCurrentH5Page();
        if (page != null) {
            H5Bridge bridge = page.getBridge();
            bridge.sendToWeb(name, data, null);
        }
    }

    /**
     * 获取Context
     *
     * @return Context
     */
    public static Context getApplicationContext() {
        return getApplication().getApplicationContext();
    }


    /**
     * 获取当前的Activity
     *
     * @return Activity
     */
    public static Activity getTopActivity() {
        return getMicroApplicationContext().getTopActivity().get();
    }

    public static String readFromAssets(String fileName) {
        return readFromAssets(getApplicationContext(), fileName);
    }

    public static String readFromAssets(Context context, String fileName) {
        StringBuilder sb = new StringBuilder();
        AssetManager am = context.getAssets();
        // try-with-resources closes the reader and the asset stream. The reader uses the default
        // charset.
        try (BufferedReader br = new BufferedReader(new InputStreamReader(am.open(fileName)))) {
            String str = null;
            while ((str = br.readLine()) != null) {
                // Line breaks are dropped: an asset holding a, a newline, then b yields ab.
                sb.append(str);
            }
        } catch (IOException e) {
            // On failure the method still returns the text read so far, which is empty when the
            // asset could not be opened.
            e.printStackTrace();
        }

        return sb.toString();
    }

    public static void closeAndroidPDialog() {
        try {
            // Loads PackageParser$Package and makes its String constructor accessible; nothing is
            // constructed.
            Class<?> aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // A separate try, so a failure in the first block does not skip this one.
        try {
            Class<?> cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            // Marks the current ActivityThread's hidden-API warning as already shown.
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    // 从外层将数据包装
    public static JSONObject wrapData(JSONObject data) {
        JSONObject result = data;
        // Null or empty input comes back as the same instance. Otherwise an object such as {k:1}
        // becomes {data:{k:1}}.
        if (data != null && !data.isEmpty()) {
            result = new JSONObject();
            result.put("data", data);
        }
        return result;
    }


    public static JSONArray getInstalledPackages(Context context) {
        JSONArray appInfoArray = new JSONArray();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> pis = pm.getInstalledPackages(0);
        for (int i = 0; i < pis.size(); i++) {
            PackageInfo pi = pis.get(i);
            // Skips packages flagged FLAG_SYSTEM. Every other package adds one entry with its
            // name, package, version name and version code, the code stored as a string.
            if ((pi.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
                JSONObject item = new JSONObject();
                String appName = pi.applicationInfo.loadLabel(context.getPackageManager()).toString();
                String packageName = pi.packageName;
                String versionName = pi.versionName;
                int versionCode = pi.versionCode;
                item.put("appName", appName);
                item.put("packageName", packageName);
                item.put("versionName", versionName);
                item.put("versionCode", String.valueOf(versionCode));
                appInfoArray.add(item);
            }
        }
        return appInfoArray;
    }

    public static boolean isWifiProxy(Context ctx) {

        final boolean IS_ICS_OR_LATER = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;

        String proxyAddress;

        int proxyPort;

        // From ICS on, the proxy is read from the JVM properties http.proxyHost and
        // http.proxyPort; older releases use android.net.Proxy.
        if (IS_ICS_OR_LATER) {

            proxyAddress = System.getProperty("http.proxyHost");

            String portStr = System.getProperty("http.proxyPort");

            // A missing port becomes -1; a non-numeric one makes parseInt throw
            // NumberFormatException.
            proxyPort = portStr != null ? Integer.parseInt(portStr) : -1;

        } else {

            proxyAddress = Proxy.getHost(ctx);

            proxyPort = Proxy.getPort(ctx);
        }

        // True only with both a non-empty host and a port. For example, a host set with no port
        // gives false.
        return (!TextUtils.isEmpty(proxyAddress) && proxyPort != -1);
    }


}
