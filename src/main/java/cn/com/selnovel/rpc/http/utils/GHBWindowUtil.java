package cn.com.selnovel.rpc.http.utils;

import android.app.Activity;

/**
 * Description: 窗口工具类
 */
public class GHBWindowUtil {

    /**
     * Height in pixels of the status bar, read from the system dimen "status_bar_height". Gives 0
     * when the dimen is not found.
     */
    public static int getStatusBarHeight(Activity activity) {
        int resourceId = activity.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return activity.getResources().getDimensionPixelSize(resourceId);
        }
        return 0;
    }
}
