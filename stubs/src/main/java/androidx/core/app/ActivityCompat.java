// Stand-in for androidx.core.app.ActivityCompat: a small working replacement written from this SDK's callers.
// checkSelfPermission comes from ContextCompat; requestPermissions asks the Activity, whose
// onRequestPermissionsResult later receives the answer.
package androidx.core.app;

import android.app.Activity;

import androidx.core.content.ContextCompat;

public class ActivityCompat extends ContextCompat {

    protected ActivityCompat() {
    }

    public static void requestPermissions(Activity activity, String[] permissions, int requestCode) {
        activity.requestPermissions(permissions, requestCode);
    }
}
