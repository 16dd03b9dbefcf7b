/*
 * Describes an H5 plugin for the cloud certificate events. Static factories build either an
 * H5PluginConfig or a GHBH5PluginBean from the same bundle name, class name, scope and event
 * names, with the scope defaulting to page, and onPrepare registers the same events with the
 * filter.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;

import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @desc: 云证通h5的通信插件
 */
public class GHBCloudKeyPlugin extends GHBH5Plugin {

    private static final String SCOPE = "page";

    private static final String TAG = "GHBCloudKeyPlugin";


    /**
     * One list of event names is shared by the config, the bean and onPrepare, so adding an event
     * here changes all three; the config receives it through API, which is computed once when the
     * class loads.
     */
    private static final String[] EVENTS = new String[]{
            // 获取云证通随机数
            "ghb_getCloudRandomNumber",
            // 获取证件的唯一标识
            "ghb_getCloudIdentitySign",
            // 下载云证通证书
            "ghb_downloadCloudCertificate",
            "ghb_signCloudKey",
            // 显示h5 的默认键盘
            "ghb_showCloudKeyboard",
            // 隐藏h5 的默认键盘
            "ghb_hideCloudKeyboard",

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
        return new H5PluginConfig("android-phone-wallet-nebula", GHBCloudKeyPlugin.class.getName(), scope, API);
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
        bean.setClassName(GHBCloudKeyPlugin.class.getName());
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
        // Copies the array into a new ArrayList, so the filter gets its own modifiable list rather
        // than a fixed-size view backed by EVENTS.
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }
}
