/*
 * Message dialog with the base_dialog style that can be pinned to the bottom of the screen at full
 * width. showDialog() sets that window gravity and width and then calls show(). show() and
 * dismiss() each post their work to GHBUIHandler, and show() asks checkActivityFinish whether the
 * context is still usable before calling Dialog.show().
 */
package cn.com.selnovel.rpc.http.h5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBUIHandler;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.common.logging.api.LoggerFactory;

/**
 * Dialog with the base_dialog style. show() and dismiss() are posted to GHBUIHandler; show() runs
 * only while the context is a non-finishing Activity, dismiss() whenever it is an Activity.
 */
public class GHBMsgDialog extends Dialog {

    private static final String TAG = "GHBMsgDialog";
    private Context mContext;

    public GHBMsgDialog(Context context) {
        super(context, R.style.base_dialog);
        mContext = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    /**
     * These window settings are made before show(), so the posted show adds the window already at
     * the bottom and full width; calling show() directly skips them.
     */
    public void showDialog() {
        Window window = getWindow();
        if (null != window) {
            window.setGravity(Gravity.BOTTOM);
            WindowManager.LayoutParams layoutParams = window.getAttributes();
            layoutParams.width = WindowManager.LayoutParams.MATCH_PARENT;
        }

        show();
    }


    @Override
    public void show() {
        GHBUIHandler.post(new Runnable() {
            @Override
            public void run() {
                if (checkActivityFinish(mContext)) {
                    try {
                        // Dialog's own show() is called, because calling show() here would post
                        // another task.
                        GHBMsgDialog.super.show();
                    } catch (Exception e) {
                        GHBLog.error(TAG, e);
                    }
                }
            }
        });
    }

    @Override
    public void dismiss() {
        GHBUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Also while the Activity is finishing, so its window is not leaked.
                if (mContext instanceof Activity) {
                    try {
                        GHBMsgDialog.super.dismiss();
                    } catch (Exception e) {
                        LoggerFactory.getTraceLogger().error(TAG, e);
                    }
                }
            }
        });
    }

    /**
     * Returns true only for an Activity that is not finishing, the one case in which show()
     * proceeds; a non-Activity context gives false.
     */
    private boolean checkActivityFinish(Context context) {
        if (!(context instanceof Activity)) {
            return false;
        }
        if (((Activity) context).isFinishing()) {
            return false;
        }
        return true;
    }

}
