/*
 * Checks whether an activity holds every permission in a list, and can optionally ask for the
 * whole list when one is missing. It also offers a camera check that works by actually opening the
 * camera. Each list check stops at the first permission that is not granted. The requesting
 * overloads return false at once, and the user's answer arrives later through the activity's
 * result callback or the supplied callback.
 */
package cn.com.selnovel.rpc.http.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;
import com.alipay.mobile.nebula.activity.H5BaseActivity;

/**
 * Description: 权限校验
 */
public class GHBPermission {

    /**
     * 校验权限是否全部已授权
     *
     * @param context    the context
     * @param permission 权限
     */
    public static boolean checkPermissions(Activity context, String... permission) {
        // An empty permission list leaves this true, so the method reports success.
        boolean hasAllPermissions = true;
        PackageManager pkManager = context.getPackageManager();
        for (String p : permission) {
            // 权限是否已经授权
            boolean granted = (pkManager.checkPermission(p, context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                hasAllPermissions = false;
                break;
            }
        }
        return hasAllPermissions;
    }

    /**
     * Same check, but the first missing permission triggers a request for the whole list under
     * requestCode, and false is returned. The user's answer arrives later through the activity's result
     * callback.
     */
    public static boolean checkPermissions(Activity context, int requestCode, String... permission) {
        boolean hasAllPermissions = true;
        PackageManager pkManager = context.getPackageManager();
        for (String p : permission) {
            // 权限是否已经授权
            boolean granted = (pkManager.checkPermission(p, context.getPackageName()) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                hasAllPermissions = false;
                // 申请权限
                ActivityCompat.requestPermissions(context, permission, requestCode);
                break;
            }
        }
        return hasAllPermissions;
    }

    /**
     * Uses ContextCompat for the check and the activity's callback-based requestPermissions for
     * the request. Below API 23 the request step is skipped, and only false is returned.
     */
    public static boolean checkPermissions(H5BaseActivity context, RequestPermissionsResultCallback callback, int requestCode, String... permission) {
        boolean hasAllPermissions = true;
        for (String p : permission) {
            // 权限是否已经授权
            boolean granted = (ContextCompat.checkSelfPermission(context, p) ==
                    PackageManager.PERMISSION_GRANTED);
            if (!granted) {
                hasAllPermissions = false;
                // 申请权限
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    context.requestPermissions(permission, requestCode, callback);
                }
                break;
            }
        }
        return hasAllPermissions;
    }

    /**
     * CAMERA is judged by whether the camera can actually be opened, not by the package manager.
     * Every other permission goes to the package manager. A null context, or a camera that fails
     * to open, gives PERMISSION_DENIED.
     */
    public static int checkPermissionlowVersion(Activity context, String permission) {
        if (context != null) {
            PackageManager pkManager = context.getPackageManager();
            if (permission.equals(Manifest.permission.CAMERA)) {
                if (hasCameraPermissions()) {
                    return PackageManager.PERMISSION_GRANTED;
                }
            } else {
                return pkManager.checkPermission(permission, context.getPackageName());
            }
        }
        return PackageManager.PERMISSION_DENIED;
    }

    /**
     * Opens camera id 0 and releases it at once. The result is true only if open returns a camera,
     * and false if open throws or returns null.
     */
    public static boolean hasCameraPermissions() {
        Camera camera = null;
        try {
            camera = Camera.open(0);
            if (camera != null) {
                camera.setDisplayOrientation(90);
                camera.release();
                return true;
            }
        } catch (Exception e) {
            GHBLog.error(e);
            if (camera != null) {
                // Released here as well, so a camera that opened but failed afterwards is not left
                // held.
                camera.release();
            }
        }
        return false;
    }
}
