/*
 * H5 plugin that serves page JavaScript calls for session user info, toasts, alert dialogs, a
 * loading dialog and a success-back callback. The static factories describe the plugin to the
 * container with the names in EVENTS, and onPrepare registers them; handleEvent then dispatches
 * each event by its action name to one helper. Most helpers answer through the bridge context with
 * an object holding error and errorMessage, while the alert answers later, when a button is
 * tapped. One loading dialog is kept in a field shared by showLoading, hideLoading, showAlert and
 * onRelease.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBSession;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.GHBH5Util;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.h5.view.GHBLoadingProgressDialog;
import cn.com.selnovel.rpc.http.utils.GHBJsApiErrorCode;
import cn.com.selnovel.rpc.http.utils.GHBToastUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;

public class GHBCommonPlugin extends GHBH5Plugin {

    private static final String SCOPE = "page";

    private static final String TAG = "GHBCommonPlugin";


    /**
     * These names must match the string checks in handleEvent; a name listed here but not checked
     * there is registered yet answered with false.
     */
    private static final String[] EVENTS = {
            // 获取用户信息  getUserInfo
            "ghb_getUserInfo",
            // 清理用户信息 clearUserInfo
            "ghb_cleanUserInfo",
            // 更新
            "ghb_updateUserInfo",
            // 提示
            "ghb_toast",
            // alert提示
            "ghb_alert",

            // 显示加载中
            "ghb_showLoading",
            // 隐藏加载中
            "ghb_hideLoading",


            // 完成回退操作
            "ghb_successfulBack",
    };
    // api 方法
    private static final String API = merge(EVENTS);


    /**
     * 获取pluginConfig启动配置
     *
     * @return
     */
    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    /**
     * 获取pluginConfig启动配置
     *
     * @param scope
     * @return
     */
    public static H5PluginConfig getPluginConfig(String scope) {
        return new H5PluginConfig("android-phone-wallet-nebula", GHBCommonPlugin.class.getName(), scope, API);
    }

    /**
     * 获取pluginBean启动配置
     *
     * @return
     */
    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    /**
     * 获取pluginBean启动配置
     *
     * @param scope
     * @return
     */
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean bean = new GHBH5PluginBean();
        bean.setClassName(GHBCommonPlugin.class.getName());
        bean.setBundleName("android-phone-wallet-nebula");
        bean.setScope(scope);
        bean.setEvents(EVENTS);
        return bean;
    }

    /*
      // api存入管理对象
    * */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }


    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        // 隐藏加载窗
        hideLoading();
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        JSONObject params = event.getParam();
        // Keeps the latest event's context in the field; the helpers below use the context passed
        // to them instead.
        this.bridgeContext = bridgeContext;
        // 获取用户信息
        if ("ghb_getUserInfo".equals(action)) {
            getUserInfo(bridgeContext);
        } else if ("ghb_cleanUserInfo".equals(action)) {
            removeUserInfo(bridgeContext);
        } else if ("ghb_updateUserInfo".equals(action)) {
            updateUserInfo(bridgeContext, params);
        } else if ("ghb_toast".equals(action)) {
            // 底部提示
            showToast(event.getActivity(), params, bridgeContext);
        } else if ("ghb_alert".equals(action)) {
            // alert提示
            showAlert(event.getActivity(), params, bridgeContext);
        } else if ("ghb_showLoading".equals(action)) {
            showLoading(event.getActivity(), params);
        } else if ("ghb_hideLoading".equals(action)) {
            hideLoading();
        } else if ("ghb_successfulBack".equals(action)) {
            getParams(event, bridgeContext);
        } else {
            return false;
        }
        return true;
    }

    /**
     * type 0 时回调 toCustomerCallback，1 时回调 toConfirmCallback，回调参数为 params
     *
     * @param event
     * @param bridgeContext
     */
    private void getParams(H5Event event, H5BridgeContext bridgeContext) {
        // The success-back call needs a non-empty params object containing both the type and
        // params keys; otherwise MISSING_PARAMETER is returned and no callback runs.
        JSONObject params = event.getParam();
        if (params == null || params.isEmpty() || !H5Utils.contains(params, "type")
                || !H5Utils.contains(params, "params")) {
            sendBridgeResult(bridgeContext, GHBJsApiErrorCode.MISSING_PARAMETER, "缺少参数");
            return;
        }
        String type = params.getString("type");

        // type is compared as a string: "0" goes to the customer callback and "1" to the confirm
        // callback, each receiving the inner params value. Success is reported even when no
        // callback is set, and any other type, e.g. "2", gives INDVALID_PARAMETER.
        if ("0".equals(type)) {
            if (GHBH5Util.getInstance().getToCustomerCallback() != null) {
                GHBH5Util.getInstance().getToCustomerCallback().onResponse(params.get("params"));
            }
            sendBridgeResult(bridgeContext, GHBJsApiErrorCode.SUCCESS, "成功");
        } else if ("1".equals(type)) {
            if (GHBH5Util.getInstance().getToConfirmCallback() != null) {
                GHBH5Util.getInstance().getToConfirmCallback().onResponse(params.get("params"));
            }
            sendBridgeResult(bridgeContext, GHBJsApiErrorCode.SUCCESS, "成功");
        } else {
            // 无效参数
            sendBridgeResult(bridgeContext, GHBJsApiErrorCode.INDVALID_PARAMETER, "无效的参数");
        }
    }

    /**
     * Builds the standard reply {error, errorMessage}; nothing is sent when the context is null.
     */
    private void sendBridgeResult(H5BridgeContext bridgeContext, String error, String errorMsg) {
        JSONObject tipObj = new JSONObject();
        tipObj.put("error", error);
        tipObj.put("errorMessage", errorMsg);
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(tipObj);
        }
    }

    /**
     * 获取用户信息
     *
     * @param bridgeContext H5
     */
    void getUserInfo(H5BridgeContext bridgeContext) {
        // 获取用户信息
        bridgeContext.sendBridgeResult(GHBSession.getInstance().getUserInfo());
    }

    /**
     * 移除用户信息
     *
     * @param bridgeContext H5
     */
    void removeUserInfo(H5BridgeContext bridgeContext) {
        // The session is cleared first, even when there is no context to reply to.
        GHBSession.getInstance().clearUserInfo();
        if (bridgeContext != null) {
            JSONObject tipObj = new JSONObject();
            tipObj.put("error", GHBJsApiErrorCode.SUCCESS);
            tipObj.put("errorMessage", "成功");
            bridgeContext.sendBridgeResult(tipObj);
        }
    }

    /**
     * 更新用户信息
     *
     * @param bridgeContext H5
     */
    void updateUserInfo(H5BridgeContext bridgeContext, JSONObject params) {
        // The whole params object becomes the session user info; a null params leaves the session
        // untouched and replies PARAMETER_IS_EMPTY.
        if (params != null) {
            GHBSession.getInstance().setUserInfo(params);
            if (bridgeContext != null) {
                JSONObject tipObj = new JSONObject();
                tipObj.put("error", GHBJsApiErrorCode.SUCCESS);
                tipObj.put("errorMessage", "成功");
                bridgeContext.sendBridgeResult(tipObj);
            }
        } else {
            if (bridgeContext != null) {
                JSONObject tipObj = new JSONObject();
                tipObj.put("error", GHBJsApiErrorCode.PARAMETER_IS_EMPTY);
                tipObj.put("errorMessage", "参数不能为空");
                bridgeContext.sendBridgeResult(tipObj);
            }
        }
    }

    /**
     * toast 提示
     *
     * @param activity      Activity
     * @param params        JSON
     * @param bridgeContext H5
     */
    void showToast(Activity activity, JSONObject params, H5BridgeContext bridgeContext) {
        // 参数: showIcon 是否显示图标, message 显示内容, iconType 图标类型
        String iconType = H5Utils.getString(params, "iconType");
        // All three values come through H5Utils.getString and are passed to GHBToastUtil
        // unchanged; no bridge result is sent.
        String showIcon = H5Utils.getString(params, "showIcon");
        String message = H5Utils.getString(params, "message");
        GHBToastUtil.showToast(activity, showIcon, iconType, message);
    }

    /**
     * Bridge context of the most recent event; showAlert's parameter of the same name shadows it,
     * so the dialog buttons reply through the context of the alert event itself.
     */
    private H5BridgeContext bridgeContext;

    /**
     * alert提示
     *
     * @param activity      Activity
     * @param params        JSON
     * @param bridgeContext H5
     */
    void showAlert(Activity activity, JSONObject params, H5BridgeContext bridgeContext) {
        // All values are optional strings: title and message are set only when non-empty, and each
        // button is added only when its label is non-empty.
        String title = params.getString("title");
        String message = params.getString("message");

        String okButton = params.getString("okButton");
        String cancelButton = params.getString("cancelButton");


        String cancelButtonColor = params.getString("cancelButtonColor");
        String okButtonColor = params.getString("okButtonColor");

        String clickBgToHide = params.getString("clickBgToHide");

        JSONObject data = new JSONObject();
        GHBBaseDialog.Builder builder = new GHBBaseDialog.Builder(activity);

        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        if (!TextUtils.isEmpty(message)) {
            builder.setContent(message);
        }
        // Only the exact string "1" makes the dialog cancelable; any other value, or none, makes
        // it not cancelable.
        if (!TextUtils.isEmpty(clickBgToHide) && "1".equals(clickBgToHide)) {
            builder.setCancelable(true);
        } else {
            builder.setCancelable(false);
        }
        if (!TextUtils.isEmpty(cancelButtonColor)) {
            // Color.parseColor takes forms such as #RRGGBB or #AARRGGBB, e.g. #FF0000; a string it
            // cannot parse throws IllegalArgumentException before the dialog is built.
            builder.setLeftButtonColor(Color.parseColor(cancelButtonColor));
        }
        if (!TextUtils.isEmpty(okButtonColor)) {
            builder.setRightButtonColor(Color.parseColor(okButtonColor));
        }
        if (!TextUtils.isEmpty(okButton)) {
            builder.setRightButton(okButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (bridgeContext != null) {
                        // One data object serves both buttons and carries ok true for the right
                        // button and ok false for the left.
                        data.put("ok", true);
                        bridgeContext.sendBridgeResult(data);
                    }
                    dialog.dismiss();
                }
            });
        }

        if (!TextUtils.isEmpty(cancelButton)) {
            builder.setLeftButton(cancelButton, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (bridgeContext != null) {
                        data.put("ok", false);
                        bridgeContext.sendBridgeResult(data);
                    }
                    dialog.dismiss();
                }
            });
        }
        Dialog dialog = builder.create();
        dialog.show();
        // Showing an alert also hides any loading dialog, so the two do not overlap.
        hideLoading();
    }

    private Dialog loading;

    /**
     * 显示加载中
     *
     * @param activity Activity
     * @param params   JSON
     */
    void showLoading(Activity activity, JSONObject params) {
        String statusText = params.getString("statusText");
        // Defaults apply when the keys are absent: cancelable is true and canceledOnTouchOutside
        // is false.
        boolean cancelable = H5Utils.getBoolean(params, "cancelable", true);
        boolean canceledOnTouchOutside = H5Utils.getBoolean(params, "canceledOnTouchOutside", false);

        // A dialog that is already showing is dismissed before a new one replaces the field, so
        // only the newest dialog is tracked; when the activity is finishing or destroyed, the old
        // dialog is left and nothing new is shown.
        if (loading != null && loading.isShowing() && activity != null &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            loading.dismiss();
        }
        if (activity != null &&
                !activity.isFinishing() && !activity.isDestroyed()) {
            loading = GHBLoadingProgressDialog.create(activity, statusText, cancelable, canceledOnTouchOutside);
            loading.show();
        }
    }

    /**
     * 隐藏加载中
     */
    void hideLoading() {
        // Does nothing when no dialog was created or it is already hidden; the field still holds
        // the dismissed dialog afterwards.
        if (loading != null && loading.isShowing()) {
            loading.dismiss();
        }
    }
}
