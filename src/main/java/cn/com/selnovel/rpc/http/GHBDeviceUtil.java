package cn.com.selnovel.rpc.http;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import cn.com.selnovel.rpc.http.utils.GHBLog;

import java.io.File;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;
import java.util.UUID;

/**
 * 设备与应用信息工具类
 */
public class GHBDeviceUtil {

    private static final String SP_NAME = "ghb_device";
    private static final String KEY_UTDID = "utdid";

    /**
     * Places where a su binary is found on rooted devices.
     */
    private static final String[] SU_PATHS = {"/system/bin/su", "/system/xbin/su", "/sbin/su",
            "/system/sbin/su", "/vendor/bin/su", "/su/bin/su", "/data/local/su", "/data/local/bin/su",
            "/data/local/xbin/su"};

    /**
     * A stable id of this install: a random UUID made on the first call and kept in the app's
     * SharedPreferences, so every later call gives the same value.
     */
    public static synchronized String getUtdid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String utdid = sp.getString(KEY_UTDID, null);
        if (utdid == null || utdid.length() == 0) {
            utdid = UUID.randomUUID().toString();
            sp.edit().putString(KEY_UTDID, utdid).commit();
        }
        return utdid;
    }

    /**
     * versionName of the app, "" when it cannot be read.
     */
    public static String getVersionName(Context context) {
        try {
            String versionName = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0).versionName;
            return versionName == null ? "" : versionName;
        } catch (Exception e) {
            GHBLog.error(e);
            return "";
        }
    }

    /**
     * Android release, e.g. "14".
     */
    public static String getDeviceSystemVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * Brand of the device, e.g. "HUAWEI".
     */
    public static String getDeviceBrand() {
        return Build.BRAND;
    }

    /**
     * Model of the device, e.g. "Pixel 7".
     */
    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * The first IPv4 address of a network interface that is up and not loopback (Wi-Fi or
     * mobile), "" when there is none.
     */
    public static String getIpAddress(Context context) {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                if (!networkInterface.isUp() || networkInterface.isLoopback()) {
                    continue;
                }
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address.getAddress().length == 4) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            GHBLog.error(e);
        }
        return "";
    }

    /**
     * True when a su binary is present or the system was built with test keys.
     */
    public static boolean isRoot() {
        String tags = Build.TAGS;
        if (tags != null && tags.contains("test-keys")) {
            return true;
        }
        for (String path : SU_PATHS) {
            if (new File(path).exists()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hardware address of the Wi-Fi interface "wlan0" as "aa:bb:cc:dd:ee:ff", "" when the system
     * does not give it.
     */
    public static String getMacAddress(Context context) {
        try {
            NetworkInterface networkInterface = NetworkInterface.getByName("wlan0");
            byte[] mac = networkInterface == null ? null : networkInterface.getHardwareAddress();
            if (mac == null || mac.length == 0) {
                return "";
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : mac) {
                if (sb.length() > 0) {
                    sb.append(':');
                }
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            GHBLog.error(e);
            return "";
        }
    }

    /**
     * Label of the app as shown in the launcher, "" when it cannot be read.
     */
    public static String getAppName(Context context) {
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = context.getApplicationInfo();
            return info.loadLabel(pm).toString();
        } catch (Exception e) {
            GHBLog.error(e);
            return "";
        }
    }
}
