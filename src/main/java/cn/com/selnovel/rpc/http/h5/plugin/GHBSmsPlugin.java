package cn.com.selnovel.rpc.http.h5.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.h5.GHBDataCallback;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.sms.GHBSmsContentObserver;
import cn.com.selnovel.rpc.http.utils.GHBJsApiErrorCode;
import cn.com.selnovel.rpc.http.utils.GHBLog;
import cn.com.selnovel.rpc.http.utils.GHBPermission;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * H5短信接口
 */
public class GHBSmsPlugin extends GHBH5Plugin {

    private static final String TAG = "GHBSmsPlugin";
    /**
     * Default scope used by the no-argument getPluginConfig and getBean.
     */
    private static final String SCOPE = "page";

    /**
     * The same array builds the API string, fills the bean's events and feeds the event filter, so
     * a new action added here must also get a case in handleEvent.
     */
    private static final String[] EVENTS  = new String[]{"ghb_smsInterceptionRegister", "ghb_smsInterceptionUnregister", "ghb_getSms"};
    private static final String API = merge(EVENTS);

    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    public static H5PluginConfig getPluginConfig(String scope) {
        // Bundle name matches the one set in getBean, so the config and the bean describe the same
        // plugin.
        return new H5PluginConfig("android-phone-wallet-nebula", GHBSmsPlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    public static GHBH5PluginBean getBean(String scope){
        GHBH5PluginBean bean = new GHBH5PluginBean();
        bean.setClassName(GHBSmsPlugin.class.getName());
        bean.setBundleName("android-phone-wallet-nebula");
        bean.setScope(scope);
        bean.setEvents(EVENTS);
        return bean;
    }

    /**
     * Holds the one observer this instance has registered, or null when none.
     * registerSmsContentObserver sets it, the unregister action and onRelease clear it, and getSms
     * reads it.
     */
    private GHBSmsContentObserver ghbSmsContentObserver;

    public GHBSmsPlugin () {

    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Only these three actions are routed to handleEvent.
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
    }

    /**
     * The page closed: its observer, if still registered, is unregistered.
     */
    @Override
    public void onRelease() {
        super.onRelease();
        if (ghbSmsContentObserver != null) {
            GHBUtil.getApplicationContext().getContentResolver().unregisterContentObserver(ghbSmsContentObserver);
            // Cleared so a later getSms finds no observer and a repeated release does not
            // unregister twice.
            ghbSmsContentObserver = null;
        }
    }

    @Override
    public boolean handleEvent(H5Event event, final H5BridgeContext bridgeContext) {
        String action = event.getAction();
        // Any other action matches no case and is still reported as handled.
        switch (action) {
            case "ghb_smsInterceptionRegister":
                // Without an activity nothing is registered and no result is sent, so the page
                // gets no reply.
                if(event.getActivity() != null){
                    doCheckPermission(event, bridgeContext);
                }
                break;
            case "ghb_getSms":
                // With no observer registered, getSms only logs and sends no bridge result.
                if(ghbSmsContentObserver != null){
                    // Returns whatever text the observer currently holds.
                    String msgBody=ghbSmsContentObserver.getSMS();
                    GHBLog.debug("获取到短信内容");
                    if(bridgeContext != null){
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("result", msgBody);
                        bridgeContext.sendBridgeResult(jsonObject);
                    }
                }else{
                   GHBLog.debug("ghbSmsContentObserver事件监听为空");
                }
                break;
            case "ghb_smsInterceptionUnregister":
                if(event.getActivity() != null){
                    // A failure to unregister is logged only; the field is still cleared below and
                    // success is still reported.
                    try{
                        if(ghbSmsContentObserver != null){
                            event.getActivity().getContentResolver().unregisterContentObserver(ghbSmsContentObserver);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                        GHBLog.error(e);
                    }
                    ghbSmsContentObserver = null;
                    if(bridgeContext != null){
                        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                        jsonObject.put("error", GHBJsApiErrorCode.SUCCESS);
                        jsonObject.put("errorMessage", "成功");
                        bridgeContext.sendBridgeResult(jsonObject);
                    }
                }
                break;
        }
        return true;
    }

    /*注册短信监视器*/
    private void registerSmsContentObserver(H5Event event, final H5BridgeContext bridgeContext, final H5BaseActivity activity){
        /*获取设置监听的短信来源*/
        String sender = event.getParam().getString("sender");

        // Each time the observer invokes this, the body goes back through the bridge context of
        // the register call, not of a later getSms.
        GHBDataCallback<String> smsContentObserverCallback = new GHBDataCallback<String>() {
            @Override
            public void onResponse(String msgBody) {
                if(bridgeContext != null){
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("result", msgBody);
                    bridgeContext.sendBridgeResult(jsonObject);
                }
            }
        };
        /*注册监听*/
        // A page registers one observer: an earlier one is unregistered first.
        if (ghbSmsContentObserver != null) {
            // Unregistering the earlier observer before replacing the field keeps a second
            // register call from leaving an orphaned observer that still fires.
            activity.getContentResolver().unregisterContentObserver(ghbSmsContentObserver);
        }
        // new Handler() binds to the calling thread's Looper, so this must run on a thread that
        // has one.
        ghbSmsContentObserver = new GHBSmsContentObserver(activity, sender, smsContentObserverCallback, new Handler());
        activity.getContentResolver().registerContentObserver(Uri.parse("content://sms/"), true, ghbSmsContentObserver);

    }
    /*请求权限*/
    private void requestPermission(H5Event event, final H5BridgeContext bridgeContext, final H5BaseActivity activity){
        if(activity == null){
            return;
        }
        // Both permissions are requested together in one prompt.
        String[] smsPermissions = { Manifest.permission.READ_SMS, Manifest.permission.RECEIVE_SMS };
        // Before API 23 permissions are granted at install time, so the code cannot prompt.
        // READ_SMS is checked first and only the first missing permission is reported, with a tip
        // dialog and error code "1".
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_read_sms_permissions);
                bridgeContext.sendBridgeResult(combinationJson("没有读取短信的权限", "1"));
            } else if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_read_sms_permissions);
                bridgeContext.sendBridgeResult(combinationJson(activity.getResources().getString(R.string.h5_no_read_sms_permissions), "1"));
            } else{
                registerSmsContentObserver(event, bridgeContext, activity);
            }
        }else{
            // If either permission is missing, both are requested again.
            if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.RECEIVE_SMS) != PackageManager.PERMISSION_GRANTED || GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_SMS) != PackageManager.PERMISSION_GRANTED) {
                /*重新申请权限*/
                activity.requestPermissions(smsPermissions, 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        if(requestCode == 0){
                            // An empty grantResults array sends no result and registers nothing.
                            if (grantResults.length > 0 && permissions != null && grantResults != null) {
                                // The loop stops at the first denial of either permission; other
                                // permission names are skipped. Example: for [READ_SMS,
                                // RECEIVE_SMS] with results [GRANTED, DENIED], i=0 passes, i=1
                                // shows the tip, sends NO_READ_SMS and returns.
                                for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                                    if (permissions[i].equals(Manifest.permission.RECEIVE_SMS)) {/*接收短信权限*/
                                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                            // 用户只要点击了拒绝访问就提示开启权限
                                            showPermissionTips(activity, R.string.h5_no_read_sms_permissions);
                                            if(bridgeContext != null)
                                                bridgeContext.sendBridgeResult(combinationJson("没有读取短信的权限", GHBJsApiErrorCode.NO_READ_SMS));
                                            return;
                                        }
                                    }else if(permissions[i].equals(Manifest.permission.READ_SMS)){/*读取短信权限*/
                                        if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                            // 用户只要点击了拒绝访问就提示开启权限
                                            showPermissionTips(activity, R.string.h5_no_read_sms_permissions);
                                            if(bridgeContext != null)
                                                bridgeContext.sendBridgeResult(combinationJson("没有读取短信的权限", GHBJsApiErrorCode.NO_READ_SMS));
                                            return;
                                        }
                                    }
                                }
                                // Reached only when no listed permission was denied.
                                registerSmsContentObserver(event, bridgeContext, activity);
                            }
                        }
                    }
                });
            } else {
                // Both permissions are already granted, so the observer is registered without
                // prompting.
                registerSmsContentObserver(event, bridgeContext, activity);
            }
        }
    }
    /*组装错误信息json*/
    private com.alibaba.fastjson.JSONObject combinationJson(String msg, String code){
        // Builds the error payload; errorMessage and describe carry the same text.
        com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
        jsonObject.put("error", code);
        jsonObject.put("errorMessage", msg);
        jsonObject.put("describe", msg);
        return jsonObject;
    }
    /**
     * 提示没有权限的对话框
     */
    private void showPermissionTips(Activity activity, int stringId) {
        // The dialog shows the message as its title, with a single confirm button that only
        // dismisses it.
        GHBBaseDialog.Builder builder = new GHBBaseDialog.Builder(activity);
        builder.setTitle(stringId);
        builder.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        }).create().show();
    }

    /*检查读取短信和接收短信权限*/
    private void doCheckPermission(H5Event event, final H5BridgeContext bridgeContext) {
        // The cast requires the event's activity to be an H5BaseActivity, whose requestPermissions
        // overload with a callback is used later.
        H5BaseActivity activity = (H5BaseActivity) event.getActivity();
        if (activity == null) {
            return;
        }

        PackageManager pm = activity.getPackageManager();
        // Reads the granted state for this app's package without prompting the user.
        int receiveSMSPermission = pm.checkPermission(Manifest.permission.RECEIVE_SMS,
                activity.getPackageName());
        int readSMSPermission = pm.checkPermission(Manifest.permission.READ_SMS,
                activity.getPackageName());

        // Only when both are granted is the observer registered at once; otherwise
        // requestPermission checks again by platform version before registering.
        if (receiveSMSPermission == PackageManager.PERMISSION_GRANTED
                && readSMSPermission == PackageManager.PERMISSION_GRANTED) {
            //直接注册短信监听
            registerSmsContentObserver(event, bridgeContext, activity);
        } else {
            /*请求权限*/
            requestPermission(event, bridgeContext, activity);
        }
    }

}
