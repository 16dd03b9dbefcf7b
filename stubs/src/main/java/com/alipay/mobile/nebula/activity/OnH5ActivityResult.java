// Stand-in for the Nebula H5 container's OnH5ActivityResult: a plain stand-in that lets the SDK's plugins and providers run.
// Told of every activity result an H5BaseActivity receives, while put in H5ActivityResultManager.
package com.alipay.mobile.nebula.activity;

import android.content.Intent;

public interface OnH5ActivityResult {

    void onGetResult(int requestCode, int resultCode, Intent data);
}
