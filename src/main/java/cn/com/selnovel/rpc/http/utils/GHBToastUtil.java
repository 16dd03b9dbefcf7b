/*
 * Builds and shows toasts in three forms. The first is a plain centered text toast from a string
 * or a resource. The second is a toast built from a custom layout whose icon is chosen by a string
 * code. The third is a configurable toast that is returned without being shown, so callers can
 * adjust it before calling show(). String codes for the icon, the icon switch and the position are
 * matched against the public constants with equals.
 */
package cn.com.selnovel.rpc.http.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.selnovel.rpc.R;

/**
 * Description: Toast工具类
 */
public class GHBToastUtil {

    private static final String TAG = "GHBToastUtil";

    /**
     * 正中显示
     *
     * @param context  the context
     * @param info     the info
     * @param duration the duration
     */
    public static void showCenterToast(Context context, String info, int duration) {
        Toast toast = Toast.makeText(context, info, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 正中显示
     *
     * @param context  the context
     * @param rId      the r id
     * @param duration the duration
     */
    public static void showCenterToast(Context context, int rId, int duration) {
        // Resolves the resource first, then behaves like the string version.
        String info = context.getResources().getString(rId);
        Toast toast = Toast.makeText(context, info, duration);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * 正中显示，短时间显示
     *
     * @param context the context
     * @param info    the info
     */
    public static void showCenterToast(Context context, String info) {
        // Defaults to LENGTH_SHORT.
        showCenterToast(context, info, Toast.LENGTH_SHORT);
    }

    /**
     * 正中显示，短时间显示
     *
     * @param context the context
     * @param rId     the r id
     */
    public static void showCenterToast(Context context, int rId) {
        showCenterToast(context, rId, Toast.LENGTH_SHORT);
    }

    /**
     * Codes for showToast. COLLECTION and CANCEL_COLLECTION share a drawable, and MODIFY reuses
     * the success icon. An unknown code leaves the icon visible with no background set.
     */
    public static final String ICON_TYPE_SUCCESS = "1";
    public static final String ICON_TYPE_FAilED = "2";
    public static final String ICON_TYPE_COLLECTION = "3";
    public static final String ICON_TYPE_CANCEL_COLLECTION = "4";
    public static final String ICON_TYPE_MODIFY = "5";
    public static final String SHOW_ICON_TRUE = "1";
    public static final String SHOW_ICON_FALSE = "0";

    public static final int FAIL = 2;
    public static final int NONE = 4;

    /**
     * 指定布局toast显示提示信息
     *
     * @param context  the context
     * @param showIcon 显示图标和不显示图标
     * @param iconType 显示图标类型
     * @param info     the info
     */
    public static void showToast(Context context, String showIcon, String iconType, String info) {
        // Built with new Toast plus setView, so the inflated layout replaces the standard toast
        // look.
        Toast toast = new Toast(context);
        View view = LayoutInflater.from(context).inflate(R.layout.base_toast_layout, null);
        ImageView iconImageView = view.findViewById(R.id.iv_icon);
        TextView textView = view.findViewById(R.id.tv_msg);
        View padding = view.findViewById(R.id.v_padding);
        // 要显示图标
        if (SHOW_ICON_TRUE.equals(showIcon)) {
            iconImageView.setVisibility(View.VISIBLE);
            // INVISIBLE keeps the padding's space while the icon is shown, whereas GONE in the
            // other branch removes the space.
            padding.setVisibility(View.INVISIBLE);
            if (ICON_TYPE_SUCCESS.equals(iconType)) {
                iconImageView.setBackgroundResource(R.drawable.base_toast_icon_success);
            } else if (ICON_TYPE_FAilED.equals(iconType)) {
                iconImageView.setBackgroundResource(R.drawable.base_toast_icon_fail);
            } else if (ICON_TYPE_COLLECTION.equals(iconType)) {
                iconImageView.setBackgroundResource(R.drawable.base_toast_icon_collection);
            } else if (ICON_TYPE_CANCEL_COLLECTION.equals(iconType)) {
                iconImageView.setBackgroundResource(R.drawable.base_toast_icon_collection);
            } else if (ICON_TYPE_MODIFY.equals(iconType)) {
                iconImageView.setBackgroundResource(R.drawable.base_toast_icon_success);
            }
            // With an icon, the text is kept to one line of at most 15 ems, with an ellipsis at
            // the end. Without an icon, the layout's own text settings apply.
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setMaxEms(15);
            textView.setSingleLine(true);
        } else { // 不要显示图标
            iconImageView.setVisibility(View.GONE);
            padding.setVisibility(View.GONE);
        }

        textView.setText(info);
        toast.setGravity(Gravity.CENTER, 0, 0);
        // Always short, whatever the caller's situation.
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(view);
        toast.show();
    }

    /**
     * Position codes for createToast.
     */
    public static final String GRAVITY_TOP = "top";
    public static final String GRAVITY_CENTER = "center";
    public static final String GRAVITY_BOTTOM = "bottom";

    /**
     * 生成可以二次设置参数的toast
     *
     * @param context  环境上下文
     * @param message  消息
     * @param icon     默认icon
     * @param iconUrl  网络icon
     * @param gravity  显示位置
     * @param alpha    背景透明度（0-255）
     * @param duration Toast的时长
     * @return Toast toast
     */
    public static Toast createToast(Context context, String message, int icon, String iconUrl, String gravity,
                                    int alpha, int duration) {
        // A null context gives null, so callers must check before calling show().
        if (context == null) {
            GHBLog.debug(TAG, "show toast error context null");
            return null;
        }

        View toastView;
        // With neither a resource icon nor a URL, the text-only layout is used. That layout still
        // has to contain R.id.tv_msg, because it is looked up below.
        if (icon == 0 && TextUtils.isEmpty(iconUrl)) {
            toastView = View.inflate(context, R.layout.base_toast_h5_layout, null);

        } else {
            toastView = View.inflate(context, R.layout.base_toast_layout, null);
            ImageView iv = toastView.findViewById(R.id.iv_icon);
            // A resource icon takes precedence over a URL when both are given.
            if (icon != 0) {
                iv.setImageResource(icon);
                iv.setVisibility(View.VISIBLE);
            } else if (!TextUtils.isEmpty(iconUrl)) {
                GHBImageUtil.setH5ImageUrl(iv, iconUrl);
                iv.setVisibility(View.VISIBLE);
            } else {
                iv.setVisibility(View.GONE);
            }
        }
        TextView tv = toastView.findViewById(R.id.tv_msg);

        // An empty or null message hides the text, which allows an icon-only toast.
        if (TextUtils.isEmpty(message)) {
            tv.setVisibility(View.GONE);
        } else {
            tv.setText(message);
            tv.setVisibility(View.VISIBLE);
        }

        if (toastView.getBackground() != null) {
            // alpha runs from 0, fully transparent, to 255, opaque, and applies only when the root
            // view has a background.
            toastView.getBackground().setAlpha(alpha);
        }

        Toast toast = new Toast(context);
        // TOP offsets by a quarter of the screen height, for example 480 px on a 1920 px screen.
        // BOTTOM and unknown values leave the toast's default position.
        if (GRAVITY_TOP.equals(gravity)) {
            toast.setGravity(Gravity.TOP, 0, GHBDensityUtil.getScreenHeight(context) / 4);

        } else if (GRAVITY_CENTER.equals(gravity)) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else if (GRAVITY_BOTTOM.equals(gravity)) {
        }

        // The duration is applied here, but the toast is not shown; the caller must call show().
        toast.setDuration(duration);
        toast.setView(toastView);
        return toast;
    }
}
