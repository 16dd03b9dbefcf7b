package cn.com.selnovel.rpc.http.h5.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.LinearLayout;

import cn.com.selnovel.rpc.R;

import java.lang.ref.WeakReference;

public class GHBLoadingProgressDialog extends Dialog {

    /**
     * The Activity this dialog was created for; null when create() got another context.
     */
    WeakReference<Activity> weakReference;

    public GHBLoadingProgressDialog(Context context) {
        super(context);
    }

    public GHBLoadingProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    protected GHBLoadingProgressDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    public static Dialog create(Context context, String message, boolean isCancelable, boolean isCanceledOnTouchOutside) {
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        View h5GifLoadingV = View.inflate(context, R.layout.base_loading, null);
        GHBLoadingProgressDialog dialog = new GHBLoadingProgressDialog(context, R.style.LoadingProgressDialog);
        if (context instanceof Activity){
            dialog.weakReference = new WeakReference<Activity>((Activity) context);
        }
        dialog.setCancelable(isCancelable);
        dialog.setCanceledOnTouchOutside(isCanceledOnTouchOutside);
        dialog.setContentView(h5GifLoadingV, layoutParams);
        return dialog;
    }

    /**
     * Back does not cancel the dialog, because super is not called. Instead it finishes the
     * Activity this dialog was created for, if that Activity still exists and is not already
     * finishing.
     */
    @Override
    public void onBackPressed() {
        if (weakReference != null){
            Activity activity = weakReference.get();
            if (activity != null && !activity.isFinishing()){
                activity.finish();
            }
        }
    }
}
