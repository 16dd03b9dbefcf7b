package cn.com.selnovel.rpc.http.h5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.alipay.mobile.h5container.api.H5PageReadyListener;
import com.alipay.mobile.nebula.provider.H5UaProvider;
import com.alipay.mobile.nebula.provider.H5ViewProvider;

import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * H5容器对外接口。Setters return the same instance so calls can be chained.
 */
public interface GHBH5 {

    GHBH5 setH5Config(Map<String, String> configMap);

    GHBH5 setUserAgent(String userAgent);

    GHBH5 setGlobalAppId(String globalAppId);

    GHBH5 setGlobalAppId(List<String> appIdList);

    GHBH5 setGlobalAppId(String... appIdList);

    GHBH5 setGlobalTinyAppId(String tinyAppId);

    String getGlobalTinyAppId();

    GHBH5 setRsaPublicKey(String publicKey);

    /**
     * Reads the error page html from a raw resource.
     */
    GHBH5 setH5ErrorPage(int rawResId);

    GHBH5 setH5ErrorPage(String html);

    Set<GHBH5PluginBean> getDefaultPluginBean();

    GHBH5 setCustomViewProvider(H5ViewProvider viewProvider);

    GHBH5 setUa(H5UaProvider uaProvider);

    /**
     * Registers the default plugins and providers.
     */
    GHBH5 init();

    GHBH5 startApp(String appId);

    GHBH5 startApp(String appId, Bundle params);

    /**
     * A full http(s) URL opens online, a relative page opens as its offline app.
     */
    GHBH5 startH5(String h5Url);

    GHBH5 startH5(String h5Url, boolean useOffline);

    GHBH5 startH5(String h5Url, boolean useOffline, GHBOnStateCallback callback);

    GHBH5 startUrl(String h5Url);

    GHBH5 startUrl(String h5Url, Bundle params);

    GHBH5 checkAmrUpdate();

    GHBH5 addProvider(String providerName, Object provider);

    /**
     * Registers optional plugins by name, e.g. "GHBCloudKeyPlugin".
     */
    GHBH5 registerOptionPlugin(String... pluginBeanName);

    GHBH5 register(GHBH5PluginBean plugin);

    GHBH5 register(Set<GHBH5PluginBean> plugins);

    View getH5View(Activity activity, Bundle params);

    GHBH5 getH5ViewAsync(Activity activity, Bundle params, H5PageReadyListener h5PageReadyListener);
}
