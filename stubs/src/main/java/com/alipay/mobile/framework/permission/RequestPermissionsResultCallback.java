// Stand-in for the mPaaS framework's RequestPermissionsResultCallback: a small working replacement written from this SDK's callers.
// Gets the result of a permission request made through the container's activity.
package com.alipay.mobile.framework.permission;

public interface RequestPermissionsResultCallback {
    void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults);
}
