/*
 * Sets up the H5 container: init registers the activity lifecycle listener and configures the
 * GHBH5Service with the global app ids and user agent. register adds each plugin to Nebula, then
 * the plugin configurations, then the UA, cache, SSL-error and error-page providers. startH5 opens
 * a bundled asset page. All state is static.
 */
package cn.com.selnovel.rpc.http.h5;

import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.h5.plugin.GHBCloudKeyPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBCommonPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBDevicePlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBKeybaordListenerPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBOcrPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBPagePlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBPickerPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBSmsPlugin;
import cn.com.selnovel.rpc.http.h5.plugin.GHBStoragePlugin;
import cn.com.selnovel.rpc.http.h5.provider.GHBCacheProviderImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBErrorPageViewImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBReceivedSslErrorImpl;
import cn.com.selnovel.rpc.http.h5.provider.GHBUaProviderImpl;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5CacheProvider;
import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.provider.MPH5ErrorPageView;
import com.alipay.mobile.nebula.util.H5Utils;
import com.mpaas.nebula.adapter.api.MPNebula;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * h5插件注册
 */
public class H5Config {

    public static final String H5_APPID_COMMON = "20200000";
    public static final String H5_APPID_PICTURE ="20200013";

    /**
     * Maps a plugin name to its bean; it is filled once in the static initializer below.
     */
    private static Map<String, GHBH5PluginBean> optionPlugin;

    static{
        optionPlugin = new HashMap<>();
        optionPlugin.put("GHBCloudKeyPlugin", GHBCloudKeyPlugin.getBean());
    }

    /**
     * 初始化h5配置
     * @param userAgent
     */
    public static void init(String userAgent) {
        // Lifecycle events for every activity of the application are sent to the
        // GHBActivityManager singleton.
        GHBUtil.getApplication().registerActivityLifecycleCallbacks(GHBActivityManager.getInstance());
        List<String> globalAppId = new ArrayList<>();
        globalAppId.add(H5_APPID_COMMON);
        globalAppId.add(H5_APPID_PICTURE);

        //初始化插件
        if (GHBH5Service.getInstance() != null) {
            GHBH5Service.getInstance()
                    .registerOptionPlugin()
                    .setGlobalAppId(globalAppId)
                    .setUserAgent(userAgent)
                    .init();
        } else {
            GHBLog.debug("h5Service为null");
        }
    }

    /**
     * 启动h5
     */
    public static void startH5() {
        MPNebula.startUrl("file:///android_asset/H5Native.html");
    }

    /**
     * H5 注册
     *
     * @param userAgent
     */
    public static void register(String userAgent) {
        // Beans have no equals or hashCode override, so the set drops a bean only if getBean
        // returns the same instance twice, and the HashSet gives no fixed registration order.
        Set<GHBH5PluginBean> beans = new HashSet<>();
        beans.add(GHBCommonPlugin.getBean());
        beans.add(GHBOcrPlugin.getBean());
        beans.add(GHBSmsPlugin.getBean());
        beans.add(GHBKeybaordListenerPlugin.getBean());
        beans.add(GHBPagePlugin.getBean());
        beans.add(GHBStoragePlugin.getBean());
        beans.add(GHBCloudKeyPlugin.getBean());
        beans.add(GHBPickerPlugin.getBean());

        for (GHBH5PluginBean bean : beans) {
            registerPlugin(bean);
        }
        // Plugin configurations and providers are set only after every bean in the set has been
        // registered.
        setPluginConfig();
        setProvider(userAgent);
    }

    /**
     * 插件权限设置
     */
    private static void setPluginConfig() {
        List<H5PluginConfig> pluginConfigList = new ArrayList<>();
        pluginConfigList.add(GHBCommonPlugin.getPluginConfig());
        pluginConfigList.add(GHBPickerPlugin.getPluginConfig());
        pluginConfigList.add(GHBOcrPlugin.getPluginConfig());
        pluginConfigList.add(GHBDevicePlugin.getPluginConfig());
        pluginConfigList.add(GHBSmsPlugin.getPluginConfig());
        pluginConfigList.add(GHBKeybaordListenerPlugin.getPluginConfig());
        pluginConfigList.add(GHBPagePlugin.getPluginConfig());
        pluginConfigList.add(GHBPickerPlugin.getPluginConfig());
        pluginConfigList.add(GHBStoragePlugin.getPluginConfig());

        // The H5Service is found through the framework's micro application context by interface
        // name; when it is absent, the list is built but never applied.
        H5Service service = (H5Service) LauncherApplicationAgent
                .getInstance()
                .getMicroApplicationContext()
                .findServiceByInterface(H5Service.class.getName());
        if (service != null) {
            service.addH5PluginConfigList(pluginConfigList);
        }
    }

    /**
     * 插件注册
     * @param bean
     */
    private static void registerPlugin(GHBH5PluginBean bean) {
        String className = bean.getClassName();
        String scope = bean.getScope();
        String[] events = bean.getEvents();
        GHBLog.debug("注册插件：" + className);
        // Registers by class name, scope and events; an empty bundle name is passed rather than
        // the bean's bundleName.
        MPNebula.registerH5Plugin(className, "", scope, events);
    }

    /**
     * provider设置
     * @param userAgent
     */
    private static void setProvider(String userAgent) {
        // The user agent given to init or register is wrapped in the UA provider; the other
        // providers are installed in H5Utils, keyed by the name of the interface they implement.
        MPNebula.setUa(new GHBUaProviderImpl(userAgent));
        H5Utils.setProvider(H5CacheProvider.class.getName(), new GHBCacheProviderImpl());
        H5Utils.setProvider(H5ReceivedSslErrorHandler.class.getName(), new GHBReceivedSslErrorImpl());
        H5Utils.setProvider(MPH5ErrorPageView.class.getName(), new GHBErrorPageViewImpl());
    }
}
