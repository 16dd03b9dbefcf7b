/*
 * Runs RPC tasks through GHBRpcTaskHelper after a connectivity check and reports failures through
 * a callback and an optional dialog. When no network is available, it posts a toast, shows the
 * tips dialog and reports -110 to the callback without starting the task. Otherwise it forwards
 * responses unchanged. On a failure it shows the dialog only when the callback's onFailure returns
 * true. Dialogs are built on the UI handler over the current top activity.
 */
package cn.com.selnovel.rpc.http;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.util.Log;
import android.widget.Toast;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.interfaces.GHBResponseCallback;
import cn.com.selnovel.rpc.http.request.GHBBaseRequest;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.common.transport.utils.NetworkUtils;
import com.alipay.mobile.framework.MicroApplicationContext;

import java.lang.ref.WeakReference;

public class NetWorkUtil {


    /**
     * 无网络时自动提示并调用失败回调
     */
    public static void performTaskNoProgress(final Context context, GHBBaseRequest request, Class clazz, final OnTaskCallback onTaskCallback) {
        // The offline path never calls performTask; every user-visible step is posted to
        // GHBUIHandler.
        if (!NetworkUtils.isNetworkAvailable(context)) {

            GHBUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, "网络有问题", Toast.LENGTH_LONG).show();
                }
            });
            Log.d("TAG", "网络有问题");
            NetWorkUtil.showTipsDialog(context, "000001", context.getResources().getString(R.string.base_no_network_tips));

            GHBUIHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The -110 code is local to this method, and the boolean returned here is
                    // ignored, so the dialog above is shown regardless.
                    onTaskCallback.onFailure(-110, "无网络连接");
                }
            });
            return;
        }
        GHBRpcTaskHelper.getInstance().performTask(request, clazz, new GHBResponseCallback() {
            @Override
            public void onResponse(Object response) {
                onTaskCallback.onResponse(response);
            }

            @Override
            public void onFailure(final int code, String error) {
                // A true return asks for the default dialog, with the int code rendered as text,
                // e.g. 4 becomes "4".
                if (onTaskCallback.onFailure(code, error)) {
                    Log.d("TAG", "code:" + code + ",error:" + error);
                    NetWorkUtil.showTipsDialog(context, code + "", error);
                }
            }
        });
    }

    /**
     * Strings come from the given context, but the dialog attaches to the top activity. The method
     * gives up silently when there is no application context, no top-activity reference, or the
     * activity is gone or finishing.
     */
    public static void showTipsDialog(final Context context, final String code, final String msg) {
        GHBUIHandler.post(new Runnable() {
            @Override
            public void run() {
                MicroApplicationContext microApplicationContext = GHBUtil.getMicroApplicationContext();
                if (microApplicationContext == null) return;

                WeakReference<Activity> weakReference = microApplicationContext.getTopActivity();
                if (weakReference == null) return;

                Activity activity = weakReference.get();
                if (activity == null || activity.isFinishing()) return;

                GHBBaseDialog.Builder dialogBuilder = new GHBBaseDialog.Builder(activity);
                dialogBuilder.setTitle(context.getResources().getString(R.string.base_warm_tips));
                dialogBuilder.setContent(msg);
                dialogBuilder.setRightButton(context.getResources().getString(R.string.base_confirm), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (dialog == null) return;
                        // Any Throwable from dismiss is logged instead of propagating out of the
                        // click handler.
                        try {
                            dialog.dismiss();
                        } catch (Throwable e) {
                            GHBLog.error(e.toString());
                        }
                    }
                });
                dialogBuilder.create().show();
            }
        });
    }

    /**
     * performTaskNoProgress takes this interface as a raw type, so responses reach onResponse
     * unchecked against T.
     */
    public interface OnTaskCallback<T> {
        /**
         * 成功回调
         */
        public void onResponse(T response);

        /**
         * 失败回调
         *
         * @return 是否响应默认的失败处理，即弹框提示
         */
        public boolean onFailure(int code, String error);
    }
}
