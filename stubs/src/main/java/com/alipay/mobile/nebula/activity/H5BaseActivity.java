// Stand-in for the Nebula H5 container's H5BaseActivity: a plain stand-in that lets the SDK's plugins and providers run.
// An Activity that asks for permissions with a callback (kept by request code until
// onRequestPermissionsResult) and passes every activity result to H5ActivityResultManager's listeners.
package com.alipay.mobile.nebula.activity;

import android.app.Activity;
import android.content.Intent;

import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;

import java.util.HashMap;
import java.util.Map;

public class H5BaseActivity extends Activity {

    private final Map<Integer, RequestPermissionsResultCallback> permissionCallbacks = new HashMap<>();

    public void requestPermissions(String[] permissions, int requestCode, RequestPermissionsResultCallback callback) {
        permissionCallbacks.put(requestCode, callback);
        requestPermissions(permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        RequestPermissionsResultCallback callback = permissionCallbacks.remove(requestCode);
        if (callback != null) {
            callback.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        for (OnH5ActivityResult listener : H5ActivityResultManager.getInstance().listeners()) {
            listener.onGetResult(requestCode, resultCode, data);
        }
    }
}
