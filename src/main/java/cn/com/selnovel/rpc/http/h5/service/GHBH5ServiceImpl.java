/*
 * Wraps the Nebula H5 container (MPNebula, H5Utils and H5Service) behind the GHBH5 facade. Setters
 * store the user agent, global and tiny app ids and RSA public key in fields, and init() reads
 * those fields to install providers and register the default plugins, so values set after init
 * only reach providers built later. Start methods either hand a full URL to MPNebula or derive an
 * app id and launch an offline app, enriching its bundle from cached page attributes.
 * Package-level helpers reach the H5Service through getH5Service, which runs init lazily whenever
 * the field is null. onDestroy clears that field, so the next helper call initializes again.
 */
package cn.com.selnovel.rpc.http.h5.service;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.h5.GHBH5;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.h5.GHBH5Util;
import cn.com.selnovel.rpc.http.h5.GHBOnStateCallback;
import cn.com.selnovel.rpc.http.h5.bean.GHBH5PageAttributeBean;
import cn.com.selnovel.rpc.http.h5.bean.H5ParamInfo;
import cn.com.selnovel.rpc.http.h5.plugin.GHBCloudKeyPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBCommonPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBDevicePlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBKeybaordListenerPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBNavPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBOcrPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBPagePlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBPickerPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBSmsPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBStoragePlugin;
import cn.com.selnovel.rpc.http.h5.provider.GHBCacheProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBErrorPageViewImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBH5TransStatusBarColorProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBPresetProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBReceivedSslErrorImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBReplaceResourceImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBRsaProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBUaProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBViewProviderImpl;
import cn.com.selnovel.rpc.http.utils.GHBEmptyUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;
import cn.com.selnovel.rpc.http.utils.GHBRegexUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.res.H5ResourceManager;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5CacheProvider;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.H5ReplaceResourceProvider;
import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang3.StringEscapeUtils;

public class GHBH5ServiceImpl extends GHBH5Service {
    private static final String TAG = "GHBH5ServiceImpl";
    /**
     * Option plugins by lookup name, filled once in the static block with the single key
     * "GHBCloudKeyPlugin"; registerOptionPlugin registers only names found here.
     */
    private static Map<String, GHBH5PluginBean> optionPlugin = new HashMap<>();

    /**
     * Null until init succeeds and again after onDestroy; getH5Service treats null as a signal to
     * run init.
     */
    private H5Service h5Service;

    /**
     * Ordered, duplicate-free list built from the setGlobalAppId overloads plus the remotely
     * configured list; init passes it to the preset provider.
     */
    private List<String> appIds = new ArrayList<>();
    private String tinyAppId;
    private String userAgent;
    private String publicKey;

    //可选插件
    static {
        optionPlugin.put("GHBCloudKeyPlugin", GHBCloudKeyPlugin.getBean());
    }

    /**
     * Work to run against a live H5Service, handed to getH5Service so the caller never deals with
     * initialization.
     */
    public interface Command {

        void excute(H5Service h5Service);

    }

    /**
     * Runs init when no service is held, then executes the command only if both service and
     * command are non-null; the service (possibly null) is returned either way, so createView can
     * pass a null command and use the result directly.
     */
    H5Service getH5Service(Command command) {
        if (h5Service == null) {
            init();
        }
        if (h5Service != null && command != null) {
            command.excute(h5Service);
        } else {
            GHBLog.error(TAG, "has a error, can't get H5Service");
        }
        return h5Service;
    }

    MicroApplication getTopRunningApp() {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findTopRunningApp();
    }

    /**
     * Copies the list into an array of the same length, so an empty list gives a zero-length array
     * and null gives null.
     */
    String[] getEvents(List<String> events) {
        if (events == null) {
            return null;
        }
        int size = events.size();
        String[] event = new String[size];
        for (int i = 0; i < size; i++) {
            event[i] = events.get(i);
        }
        return event;
    }

    /**
     * Forwards the bean's class name, bundle name, scope and events straight to
     * MPNebula.registerH5Plugin.
     */
    void registerPlugin(GHBH5PluginBean plugin) {
        MPNebula.registerH5Plugin(plugin.getClassName(), plugin.getBundleName(), plugin.getScope(), plugin.getEvents());
    }

    /**
     * Installs a replace-resource provider built with an empty string and a fresh view provider;
     * startApp calls this before every launch, so each start gets a new view provider.
     */
    void setViewProvider() {
        H5Utils.setProvider(H5ReplaceResourceProvider.class.getName(), new GHBReplaceResourceImpl(""));
        setCustomViewProvider(new GHBViewProviderImpl());
    }

    /**
     * Each entry is forwarded to MPNebula.putH5Config one by one; a null map throws before
     * anything is set.
     */
    @Override
    public GHBH5 setH5Config(Map<String, String> configMap) {
        Set<String> keys = configMap.keySet();
        for (String key : keys) {
            MPNebula.putH5Config(key, configMap.get(key));
        }
        return this;
    }

    @Override
    public GHBH5ServiceImpl setUserAgent(String userAgent) {
        this.userAgent = userAgent;
        return this;
    }

    @Override
    public GHBH5ServiceImpl setGlobalAppId(String globalAppId) {
        // Adds the id only if absent, then merges the remote list; for example appIds [a] with
        // argument b and remote [b, c] ends as [a, b, c].
        if (!appIds.contains(globalAppId)) {
            appIds.add(globalAppId);
        }
        //兼容mpaas配置
        setGlobalAppId();

        return this;
    }

    @Override
    public GHBH5ServiceImpl setGlobalAppId(List<String> appIdList) {
        for (String appId : appIdList) {
            if (!appIds.contains(appId)) {
                appIds.add(appId);
            }
        }
        //兼容mpaas配置
        setGlobalAppId();
        return this;
    }

    /**
     * 兼容mpaas推送的全局公共离线资源包信息
     */
    private void setGlobalAppId() {
        // Remote entries are appended after local ones, skipping ids already present, and the
        // remote list is fetched again on every public overload call.
        List<String> configGlobalAppId = this.getConfigGlobalAppId("globalAppIdList");
        if (GHBEmptyUtil.isNotEmpty(configGlobalAppId)) {
            Iterator<String> it = configGlobalAppId.iterator();
            while (it.hasNext()) {
                String appId = it.next();

                if (!appIds.contains(appId)) {
                    appIds.add(appId);
                }
            }
        }
        GHBLog.debug("最后合并的公共离线资源包列表" + JSONObject.toJSONString(appIds));
    }

    @Override
    public GHBH5 setGlobalAppId(String... appIdList) {
        for (String appId : appIdList) {
            if (!appIds.contains(appId)) {
                appIds.add(appId);
            }
        }
        //兼容mpaas配置
        setGlobalAppId();
        return this;
    }

    /**
     * Reads the config value as a JSON object whose field with the same name is an array, e.g.
     * {"globalAppIdList":["x","y"]} yields [x, y]. Any exception is logged and an empty list is
     * returned, as it also is when the service is missing or the value is empty.
     */
    private List<String> getConfigGlobalAppId(String key) {
        List<String> appIdList = new ArrayList<>();
        try {
            ConfigService service = GHBUtil.getServiceByInterface(ConfigService.class);
            if (null != service) {
                String json = service.getConfig(key);
                GHBLog.debug("mpaas全局公共离线资源包列表 json：" + json);
                if (!TextUtils.isEmpty(json)) {
                    JSONObject jsonObject = JSONObject.parseObject(json);
                    JSONArray jsonArray = jsonObject.getJSONArray(key);
                    if (null != jsonArray && !jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); ++i) {
                            appIdList.add(jsonArray.getString(i));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GHBLog.error(e.toString());
        }
        GHBLog.debug("mpaas返回的公共离线资源包列表为：" + JSONObject.toJSONString(appIdList));
        return appIdList;
    }

    @Override
    public GHBH5ServiceImpl setGlobalTinyAppId(String tinyAppId) {
        this.tinyAppId = tinyAppId;
        return this;
    }

    @Override
    public String getGlobalTinyAppId() {
        return tinyAppId;
    }

    @Override
    public GHBH5ServiceImpl setRsaPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    @Override
    public GHBH5 setH5ErrorPage(int rawResId) {
        String html = H5ResourceManager.readRawFromResource(rawResId,
                LauncherApplicationAgent.getInstance().getApplicationContext().getResources());
        return setH5ErrorPage(html);
    }

    @Override
    public GHBH5 setH5ErrorPage(String html) {
        H5Utils.setProvider(MPH5ErrorPageView.class.getName(), new GHBErrorPageViewImpl(html));
        return this;
    }

    @Override
    public Set<GHBH5PluginBean> getDefaultPluginBean() {
        Set<GHBH5PluginBean> pluginBeans = new HashSet<>();
        pluginBeans.add(GHBNavPlugin.getBean());
        pluginBeans.add(GHBCommonPlugin.getBean());
        pluginBeans.add(GHBPickerPlugin.getBean());
        pluginBeans.add(GHBOcrPlugin.getBean());
        pluginBeans.add(GHBSmsPlugin.getBean());
        pluginBeans.add(GHBDevicePlugin.getBean());
        pluginBeans.add(GHBPagePlugin.getBean());
        pluginBeans.add(GHBKeybaordListenerPlugin.getBean());
        pluginBeans.add(GHBStoragePlugin.getBean());
        return pluginBeans;
    }

    @Override
    public GHBH5 setCustomViewProvider(H5ViewProvider viewProvider) {
        MPNebula.setCustomViewProvider(viewProvider);
        return this;
    }

    @Override
    public GHBH5 setUa(H5UaProvider uaProvider) {
        MPNebula.setUa(uaProvider);
        return this;
    }

    @Override
    public GHBH5 init() {
        GHBLog.debug(TAG, "start to init service");
        h5Service = GHBUtil.getH5Service();
        register(getDefaultPluginBean());

        GHBPresetProviderImpl presetProvider;
        if (TextUtils.isEmpty(tinyAppId)) {
            presetProvider = new GHBPresetProviderImpl(appIds);
        } else {
            presetProvider = new GHBPresetProviderImpl(appIds, tinyAppId);
        }
        H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(), presetProvider);

        setUa(new GHBUaProviderImpl(userAgent));
        H5Utils.setProvider(H5PublicRsaProvider.class.getName(), new GHBRsaProviderImpl(publicKey));
        H5Utils.setProvider(H5CacheProvider.class.getName(), new GHBCacheProviderImpl());
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new GHBReceivedSslErrorImpl());

        H5Utils.setProvider(MPH5ErrorPageView.class.getName(), new GHBErrorPageViewImpl());
        H5Utils.setProvider(H5TransStatusBarColorProvider.class.getName(), new GHBH5TransStatusBarColorProviderImpl());

        setViewProvider();
        return this;
    }

    @Override
    public GHBH5 startApp(String appId) {
        setViewProvider();
        MPNebula.startApp(appId);
        return this;
    }

    @Override
    public GHBH5 startApp(String appId, Bundle params) {
        setViewProvider();
        MPNebula.startApp(appId, setH5PageAttribute(params));
        return this;
    }

    /**
     * Only relative URLs containing ".html" are looked up. The page name drops the first character
     * and everything from ".html" onward, so "/pay/index.html" becomes "pay/index". Its cached
     * attribute text is HTML-unescaped and parsed into H5ParamInfo. Nothing changes when the cache
     * entry, URL or page key is missing, and null params come back as null.
     */
    private Bundle setH5PageAttribute(Bundle params) {
        GHBH5PageAttributeBean objectCache = GHBCache.getInstance().getObjectCache("app_h5_page_attribute_configuration", GHBH5PageAttributeBean.class);
        if (objectCache != null) {
            String url = "";
            if (params != null) {
                url = params.getString("url");
            }
            if (!TextUtils.isEmpty(url)) {
                if (!url.contains("http")) {
                    if (url.contains(".html")) {
                        String pageName = url.substring(1, url.indexOf(".html"));
                        if (objectCache.getPageInfo().containsKey(pageName)) {
                            String attribute = objectCache.getPageInfo().get(pageName);
                            String attributeJson = StringEscapeUtils.unescapeHtml4(attribute);
                            H5ParamInfo h5ParamInfo = JSON.parseObject(attributeJson, H5ParamInfo.class);
                            // "st" is always written from hasTitle, while the colours are written
                            // only when non-zero and the strings only when non-null.
                            params.putBoolean("st", h5ParamInfo.isHasTitle());
                            if (h5ParamInfo.getTitleBarColor() != 0) {
                                params.putString("titleBarColor", h5ParamInfo.getTitleBarColor() + "");
                            }
                            if (h5ParamInfo.getTitleColor() != 0) {
                                params.putInt("titleColor", h5ParamInfo.getTitleColor());
                            }
                            if (h5ParamInfo.getDefaultBack() != null) {
                                params.putString("defaultBack", h5ParamInfo.getDefaultBack());
                            }
                            if (h5ParamInfo.getTransparentTitle() != null) {
                                params.putString("transparentTitle", h5ParamInfo.getTransparentTitle());
                            }
                            // readTitle is written only when false, leaving the container default
                            // in place otherwise.
                            if (!h5ParamInfo.isReadTitle()) {
                                params.putBoolean("readTitle", h5ParamInfo.isReadTitle());
                            }
                        }
                    }
                }
            }
        }
        return params;
    }

    @Override
    public GHBH5 startH5(String h5Url) {
        if (!TextUtils.isEmpty(h5Url)) {
            if (GHBRegexUtil.isUrl(h5Url)) {
                startUrl(h5Url);
            } else {
                String appId = GHBH5Util.getAppIdFromUrl(h5Url);
                Bundle params = new Bundle();
                params.putString("appId", appId);
                params.putString("url", h5Url);
                startApp(appId, params);
            }
        }
        return this;
    }

    @Override
    public GHBH5 startH5(String h5Url, boolean useOffline) {
        if (!TextUtils.isEmpty(h5Url)) {
            if (GHBRegexUtil.isUrl(h5Url)) {
                startUrl(h5Url);
            } else {
                String appId = GHBH5Util.getAppIdFromUrl(h5Url);
                Bundle params = new Bundle();
                params.putString("appId", appId);
                params.putString("url", h5Url);
                startApp(appId, params);
            }
        }
        return this;
    }

    @Override
    public GHBH5 startH5(String h5Url, boolean useOffline, GHBOnStateCallback callback) {
        if (!TextUtils.isEmpty(h5Url)) {
            if (GHBRegexUtil.isUrl(h5Url)) {
                startUrl(h5Url);
            } else {
                String appId = GHBH5Util.getAppIdFromUrl(h5Url);
                Bundle params = new Bundle();
                params.putString("appId", appId);
                params.putString("url", h5Url);
                startApp(appId, params);
            }
        }
        return this;
    }

    @Override
    public GHBH5 startUrl(String h5Url) {
        MPNebula.startUrl(h5Url);
        return this;
    }

    @Override
    public GHBH5 startUrl(String h5Url, Bundle params) {
        MPNebula.startUrl(h5Url, params);
        return this;
    }

    @Override
    public GHBH5 checkAmrUpdate() {
        GHBLog.debug(TAG, "check amr update");
        GHBH5Util.checkAllApp(TAG);
        return this;
    }

    @Override
    public GHBH5 addProvider(String providerName, Object provider) {
        // The provider's toString runs before it is installed, so a null provider throws and
        // nothing is set.
        GHBLog.debug(TAG, "addProvider " + providerName + provider.toString());
        H5Utils.setProvider(providerName, provider);
        return this;
    }

    @Override
    public GHBH5 registerOptionPlugin(String... pluginBeanName) {
        // An exception from a registration is printed and ends the loop, so names after the
        // failing one are not registered.
        try {
            for (String name : pluginBeanName) {
                // A name with no option plugin is skipped; the other names are still registered.
                if (optionPlugin.get(name) != null) {
                    registerPlugin(optionPlugin.get(name));
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return this;
    }

    @Override
    public GHBH5 register(GHBH5PluginBean plugin) {
        registerPlugin(plugin);
        return this;
    }

    @Override
    public GHBH5 register(Set<GHBH5PluginBean> plugins) {
        for (GHBH5PluginBean plugin : plugins) {
            registerPlugin(plugin);
        }
        return this;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        GHBLog.debug(TAG, "onCreate");
        init();
    }

    @Override
    protected void onDestroy(Bundle bundle) {
        GHBLog.debug(TAG, "onDestroy");
        this.h5Service = null;
    }

    @Override
    public View getH5View(Activity activity, Bundle params) {

        return MPNebula.getH5View(activity, params);
    }

    @Override
    public GHBH5 getH5ViewAsync(Activity activity, Bundle params, H5PageReadyListener h5PageReadyListener) {
        MPNebula.getH5ViewAsync(activity, params, h5PageReadyListener);
        return this;
    }

    /**
     * The context is cast to Activity, so it must be one. The app id is derived from the URL
     * before HTML-unescaping while the bundle stores the unescaped URL. Null is returned for an
     * empty URL or when no service can be obtained.
     */
    public View createView(Context context, String h5Url) {
        if (TextUtils.isEmpty(h5Url)) {
            return null;
        }
        String appId = GHBH5Util.getAppIdFromUrl(h5Url);
        Bundle params = new Bundle();
        params.putString("appId", appId);
        //android escapeHtml4 Unescape
        h5Url = StringEscapeUtils.unescapeHtml4(h5Url);
        params.putString("url", h5Url);

        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params);

        H5Service h5Service = getH5Service(null);
        if (h5Service != null) {
            H5Page h5Page = h5Service.createPage((Activity) context, bundle);
            return h5Page.getContentView();
        }
        return null;
    }

    /**
     * The same nine plugins as getDefaultPluginBean, as configs in a list; addPluginConfig(List)
     * appends them after the caller's configs.
     */
    List<H5PluginConfig> getDefaultPluginConfig() {
        List<H5PluginConfig> list = new ArrayList<>();
        list.add(GHBCommonPlugin.getPluginConfig());
        list.add(GHBPickerPlugin.getPluginConfig());
        list.add(GHBOcrPlugin.getPluginConfig());
        list.add(GHBDevicePlugin.getPluginConfig());
        list.add(GHBNavPlugin.getPluginConfig());
        list.add(GHBPagePlugin.getPluginConfig());
        list.add(GHBKeybaordListenerPlugin.getPluginConfig());
        list.add(GHBSmsPlugin.getPluginConfig());
        list.add(GHBStoragePlugin.getPluginConfig());
        return list;
    }

    void startPage(String h5Url) {
        // Derives the app id from the URL and starts with an empty bundle.
        startPage(GHBH5Util.getAppIdFromUrl(h5Url), h5Url, new Bundle());
    }

    void startPage(Bundle params) {
        // Null params are ignored; the app id comes from the bundle's "appId" key.
        if (params == null) {
            return;
        }
        startPage(H5Utils.getString(params, "appId"), params);
    }

    void startPage(String appId, Bundle params) {
        if (params == null) {
            return;
        }
        String h5Url = H5Utils.getString(params, "url");
        // Both an app id and a "url" entry are required; otherwise the call returns silently.
        if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(h5Url)) {
            return;
        }
        params.putString("appId", appId);
        startPage(appId, h5Url, params);
    }

    void startPage(String appId, String h5Url, Bundle params) {
        // Any URL containing "http" (so https too) skips this block; relative .html pages get a
        // title bar forced on and an empty titleBarColor.
        if (!h5Url.contains("http")) {
            if (h5Url.contains(".html")) {
                params.putBoolean("st", true);
                params.putString("titleBarColor", "");
            }
        }

        // These keys overwrite whatever the caller put in the bundle, so showProgress is always
        // false for offline pages.
        params.putString("appId", appId);
        params.putString("url", h5Url);
        params.putBoolean("showProgress", false);
        params.putString("es", "NO");//打开方式：无二次版本
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params);

        // The view provider is replaced before launching, so each page gets a fresh one; the page
        // opens on top of the currently running micro app.
        addProvider(H5ViewProvider.class.getName(), new GHBViewProviderImpl());
        GHBLog.debug("open h5 url : appId=" + appId + ", url=" + h5Url);
        getH5Service(service -> {
            service.startPage(getTopRunningApp(), bundle);
        });

        //检查h5前置资源包更新
        checkAmrUpdate();
    }

    void startOnlinePage(String h5Url) {
        // Default bundle for online pages: title bar shown, "rt" and pull-down enabled, progress
        // shown and "es" set to "NO".
        GHBLog.debug(TAG, "startH5Online " + h5Url);
        Bundle parms = new Bundle();
        parms.putString("url", h5Url);
        parms.putBoolean("showTitleBar", true);
        parms.putBoolean("rt", true);
        parms.putBoolean("canPullDown", true);
        parms.putBoolean("showProgress", true);
        parms.putString("es", "NO");//打开方式：无二次版本
        startOnlinePage(h5Url, parms);
    }

    void startOnlinePage(String h5Url, Bundle params) {
        GHBLog.debug(TAG, "startH5Online " + h5Url + " " + params.toString());
        // showProgress is forced true here even if the caller's bundle said false.
        params.putBoolean("showProgress", true);
        H5Bundle bundle = new H5Bundle();
        bundle.setParams(params);

        // UA and cache providers are reinstalled on each call, so a user agent changed after init
        // takes effect for online pages.
        addProvider(H5UaProvider.class.getName(), new GHBUaProviderImpl(userAgent));
        addProvider(H5CacheProvider.class.getName(), new GHBCacheProviderImpl());
        // A non-empty "fixedTitle" in the bundle selects the view provider constructor that takes
        // a title.
        String title = params.getString("fixedTitle");
        GHBViewProviderImpl viewProvider;
        if (!TextUtils.isEmpty(title)) {
            viewProvider = new GHBViewProviderImpl(title);
        } else {
            viewProvider = new GHBViewProviderImpl();
        }
        addProvider(H5ViewProvider.class.getName(), viewProvider);

        getH5Service(service -> {
            service.startPage(getTopRunningApp(), bundle);
        });
    }

    void addPluginConfig(H5PluginConfig config) {
        // The service is initialized first if needed, then the single config is added.
        GHBLog.debug(TAG, "addPluginConfig " + config.toString());
        getH5Service(service -> {
            service.addPluginConfig(config);
        });
    }

    void addPluginConfig(List<H5PluginConfig> configs) {
        GHBLog.debug(TAG, "addPluginConfig " + configs.toString());
        // Caller configs come first, followed by the nine defaults; an empty list adds only the
        // defaults, and a null list throws at the log line.
        List<H5PluginConfig> allConfigs = new ArrayList<>();
        if (!configs.isEmpty()) {
            allConfigs.addAll(configs);
        }
        allConfigs.addAll(getDefaultPluginConfig());
        getH5Service(service -> {
            service.addH5PluginConfigList(allConfigs);
        });
    }

    void register(H5Plugin h5Plugin) {
        // Goes through the service's plugin manager, so it triggers lazy init if needed; unlike
        // register(GHBH5PluginBean) it does not use MPNebula.
        GHBLog.debug(TAG, "register " + h5Plugin.toString());
        getH5Service(service -> {
            service.getPluginManager().register(h5Plugin);
        });
    }

    void register(List<H5Plugin> plugins) {
        GHBLog.debug(TAG, "register " + plugins.toString());
        getH5Service(service -> {
            service.getPluginManager().register(plugins);
        });
    }

    void unRegister(H5Plugin h5Plugin) {
        // Removes the plugin through the same plugin manager used by register, initializing the
        // service first if it is null.
        GHBLog.debug(TAG, "unregister " + h5Plugin.toString());
        getH5Service(service -> {
            service.getPluginManager().unregister(h5Plugin);
        });
    }

    void unRegister(List<H5Plugin> plugins) {
        GHBLog.debug(TAG, "unregister " + plugins.toString());
        getH5Service(service -> {
            service.getPluginManager().unregister(plugins);
        });
    }
}
