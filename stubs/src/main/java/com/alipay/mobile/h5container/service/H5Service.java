// Stand-in for the Nebula H5 container's H5Service: a plain stand-in that lets the SDK's plugins and providers run.
// The container itself. Its state is static, so every instance (the framework's built-in service,
// MPNebula's, H5Activity's) shares one container: the session stack, the shared data, and the
// plugin registrations (by class name, from H5PluginConfig or MPNebula.registerH5Plugin, a later one
// replacing an earlier one of the same class; plus plugin instances registered through the plugin
// manager). A page gets one instance of each registered plugin class (no-arg constructor), then the
// registered instances; registrations apply to pages created after them.
package com.alipay.mobile.h5container.service;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.app.MicroApplication;
import com.alipay.mobile.h5container.api.H5Bundle;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Plugin;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.provider.H5ProviderManager;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Stack;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5Service {

    private static final String TAG = "H5Service";
    private static final Stack<H5Session> SESSIONS = new Stack<>();
    private static final Map<String, String> SHARED_DATA = new ConcurrentHashMap<>();
    private static final Map<String, H5PluginConfig> PLUGIN_CONFIGS = new LinkedHashMap<>();
    private static final List<H5Plugin> PLUGINS = new CopyOnWriteArrayList<>();

    /** Registers plugin instances; each is given to the pages created after. */
    public static class PluginManager {

        public void register(H5Plugin plugin) {
            PLUGINS.add(plugin);
        }

        public void register(List<H5Plugin> plugins) {
            PLUGINS.addAll(plugins);
        }

        public void unregister(H5Plugin plugin) {
            PLUGINS.remove(plugin);
        }

        public void unregister(List<H5Plugin> plugins) {
            PLUGINS.removeAll(plugins);
        }
    }

    private final PluginManager pluginManager = new PluginManager();
    private final H5ProviderManager providerManager = new H5ProviderManager();

    public H5Page getTopH5Page() {
        synchronized (SESSIONS) {
            for (int i = SESSIONS.size() - 1; i >= 0; i--) {
                H5Page page = SESSIONS.get(i).getTopPage();
                if (page != null) {
                    return page;
                }
            }
        }
        return null;
    }

    public Stack<H5Session> getSessions() {
        return SESSIONS;
    }

    /**
     * Builds a page in the given activity: in the top session when it belongs to the same app id,
     * else in a new session.
     */
    public H5Page createPage(Activity activity, H5Bundle bundle) {
        String appId = bundle.getParams().getString("appId");
        H5Session session;
        synchronized (SESSIONS) {
            session = SESSIONS.isEmpty() ? null : SESSIONS.peek();
            if (session == null || TextUtils.isEmpty(appId) || !appId.equals(session.getId())) {
                session = new H5Session(appId, SESSIONS);
                SESSIONS.push(session);
            }
        }
        return new H5Page(activity, bundle, session, newPlugins());
    }

    private static List<H5Plugin> newPlugins() {
        List<String> classNames;
        synchronized (PLUGIN_CONFIGS) {
            classNames = new ArrayList<>(PLUGIN_CONFIGS.keySet());
        }
        List<H5Plugin> plugins = new ArrayList<>();
        for (String className : classNames) {
            try {
                plugins.add((H5Plugin) Class.forName(className).getDeclaredConstructor().newInstance());
            } catch (Exception e) {
                Log.e(TAG, "can't create plugin " + className, e);
            }
        }
        plugins.addAll(PLUGINS);
        return plugins;
    }

    /**
     * Starts H5Activity with the bundle's parameters as extras: from the top activity, or from the
     * Application in a new task when there is none.
     */
    public void startPage(MicroApplication app, H5Bundle bundle) {
        LauncherApplicationAgent agent = LauncherApplicationAgent.getInstance();
        WeakReference<Activity> top = agent.getMicroApplicationContext().getTopActivity();
        Context from = top != null ? top.get() : null;
        if (from == null) {
            from = agent.getApplicationContext();
        }
        Intent intent = new Intent(from, H5Activity.class);
        intent.putExtras(bundle.getParams());
        if (!(from instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        from.startActivity(intent);
    }

    public String getSharedData(String key) {
        return SHARED_DATA.get(key);
    }

    public void setSharedData(String key, String value) {
        if (value == null) {
            SHARED_DATA.remove(key);
        } else {
            SHARED_DATA.put(key, value);
        }
    }

    public void removeSharedData(String key) {
        SHARED_DATA.remove(key);
    }

    public void addPluginConfig(H5PluginConfig config) {
        synchronized (PLUGIN_CONFIGS) {
            PLUGIN_CONFIGS.remove(config.className);
            PLUGIN_CONFIGS.put(config.className, config);
        }
    }

    public void addH5PluginConfigList(List<H5PluginConfig> configs) {
        for (H5PluginConfig config : configs) {
            addPluginConfig(config);
        }
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public H5ProviderManager getProviderManager() {
        return providerManager;
    }
}
