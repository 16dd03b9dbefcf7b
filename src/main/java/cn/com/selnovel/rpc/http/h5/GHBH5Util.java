/*
 * Singleton helper that launches Nebula H5 apps and carries their callbacks. Each payment or
 * account start call stores its callback, writes the parameters as JSON into GHBCache, then starts
 * the app at a fixed page. It also runs offline-package update checks that only log their
 * progress, maps a URL's first path segment to an app id through a cached configuration, builds
 * error JSON and stores user info in the session.
 */
package cn.com.selnovel.rpc.http.h5;

import android.os.Bundle;
import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBSession;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.h5.bean.GHBAppBean;
import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;
import cn.com.selnovel.rpc.http.utils.GHBJsonUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPaaSNebula;
import com.mpaas.nebula.adapter.api.MpaasNebulaUpdateCallback;

import java.util.HashMap;
import java.util.Map;

public class GHBH5Util {

    /**
     * Created eagerly when the class loads; the private constructor keeps this the only instance.
     */
    private static final GHBH5Util ourInstance = new GHBH5Util();

    /**
     * Each callback field holds the one passed to the latest matching start call; a later call
     * overwrites it, and nothing here clears it.
     */
    private GHBDataCallback toCustomerCallback;
    private GHBDataCallback toConfirmCallback;

    public static GHBH5Util getInstance() {
        return ourInstance;
    }

    private  GHBH5Util() {
    }

    public GHBDataCallback getToCustomerCallback() {
        return toCustomerCallback;
    }

    public GHBDataCallback getToConfirmCallback() {
        return toConfirmCallback;
    }

    protected void setToConfirmCallback(GHBDataCallback callback) {
        toConfirmCallback = callback;
    }

    /**
     * AMR更新检测
     * @param where
     */
    public static void checkNebulaUpdate(final String where) {

        // Every stage of the update is only logged, tagged with the caller's where label so the
        // log shows which caller started the check.
        MPaaSNebula.NebulaAppReady callback = new MPaaSNebula.NebulaAppReady() {
            @Override
            public void onReady(String appId, boolean success) {
                GHBLog.debug(where, "amr update ready :" + appId + " " + success);
            }

            @Override
            public void prepare(H5AppInstallStep step, String message) {
                GHBLog.debug(where, "amr update prepare :" + step + " " + message);
            }

            @Override
            public void onResult(boolean success, boolean hasUpdate) {
                GHBLog.debug(where, "amr update result :" + success + " " + hasUpdate);
            }
        };
        Map<String, String> versionMap = new HashMap<>();
        //默认检测所有的appId
        versionMap.put("nebula-*-all", "0");
        // The map pairs an app id pattern with a version of "0" and is passed to the update
        // request together with the logging callback.
        MPaaSNebula.getInstance().startUpdateApp(versionMap, callback);
    }

    /**
     * AMR更新检测
     * @param where
     */
    public static void checkAllApp(final String where) {
        // Second update path through MPNebula; super.onResult keeps the default handling before
        // the result is logged.
        MPNebula.updateAllApp(new MpaasNebulaUpdateCallback() {
            @Override
            public void onResult(boolean start, boolean hasUpdate) {
                super.onResult(start, hasUpdate);
                GHBLog.debug(where, "amr update result :" + start + " " + hasUpdate);
            }
        });
    }


    /**
     * 获取appId
     * @param url
     * @return
     */
    public static String getAppIdFromUrl(String url) {
        // Null or empty input returns "", while every later miss returns null, so callers must
        // handle both.
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        // A leading slash makes split put an empty string first, so that element is skipped:
        // "/order/main/confirm.html" splits to ["", "order", "main", "confirm.html"] and "order"
        // is looked up.
        int index = url.startsWith("/") ? 1 : 0;
        String[] split = url.split("/");
        // "/" alone has no first segment, so no app id either.
        if (split.length <= index) {
            return null;
        }
        String sub = split[index];
        // The configuration is read from the cache on every call; if it has not been cached, there
        // is no mapping and null is returned.
        GHBAppBean appBean = GHBCache.getInstance().getObjectCache("app_amr_id_configuration", GHBAppBean.class);
        if (appBean == null) {
            return null;
        }
        Map<String, String> appList = appBean.getAppList();
        // Returns null when the segment has no entry in the configured map.
        return appList.get(sub);
    }

    /**
     * 构造返回结果错误信息
     * @param errorCode
     * @param errorMessage
     * @return
     */
    public static JSONObject getSimpleResult(String errorCode, String errorMessage) {
        // Result shape is a JSON object with the two keys error and errorMessage.
        JSONObject res = new JSONObject();
        res.put("error", errorCode);
        res.put("errorMessage", errorMessage);
        return res;
    }

    /**
     * 首页
     * @param h5Params
     * @param <T>
     */
    public <T extends GHBH5Params> void startToHome(GHBH5Params h5Params) {
        Bundle bundle = new Bundle();
        bundle.putString("url", "/home/main/index.html");
        MPNebula.startApp("20210002", bundle);
    }

    /**
     * 确认支付，跳转
     * @param h5Params
     * @param callback
     * @param <T>
     */
    public <T extends GHBH5Params> void startToConfirm(GHBH5Params h5Params, GHBDataCallback callback) {
        // The callback is saved before the app is launched, so it is already in place when the
        // confirm page starts.
        toConfirmCallback = callback;

        //发起确认支付前，保存支付请求参数
        String orderList = JSON.toJSONString(h5Params);
        // The payment request is saved under order_list before launching, and an empty
        // serialization is stored as "".
        GHBCache.getInstance().setCache("order_list", TextUtils.isEmpty(orderList) ? "" : orderList);
        Bundle bundle = new Bundle();
        bundle.putString("url", "/order/main/confirm.html");
        MPNebula.startApp("20210005", bundle);
    }

    /**
     * 选择账户类型，跳转
     * @param h5Params
     * @param callback
     * @param <T>
     */
    public <T extends GHBH5Params> void startToCustomerType(GHBH5Params h5Params, GHBDataCallback callback) {
        // Same order as startToConfirm: save the callback, cache the serialized parameters under
        // create_account_data, then launch.
        toCustomerCallback = callback;

        String createAccountData = JSON.toJSONString(h5Params);
        GHBCache.getInstance().setCache("create_account_data", TextUtils.isEmpty(createAccountData) ? "" : createAccountData);

        Bundle bundle = new Bundle();
        bundle.putString("url", "/openaccount/main/customerType.html");
        MPNebula.startApp("20210004", bundle);
    }

    /**
     * 设置用户信息
     * @param h5Params
     */
    public void setUserInfo(GHBH5Params h5Params) {
        // The parameters are converted to a JSONObject and handed to the session singleton as the
        // current user info.
        JSONObject object = GHBJsonUtil.parseJSONObject(h5Params);
        GHBSession.getInstance().setUserInfo(object);
    }

}
