// Stand-in for the Nebula H5 container's H5PluginConfig: a plain stand-in that lets the SDK's plugins and providers run.
// One plugin registration: bundle, plugin class, scope and its actions joined with "|".
// H5Service.addPluginConfig registers the class for pages created after.
package com.alipay.mobile.nebula.config;

public class H5PluginConfig {

    public final String bundleName;
    public final String className;
    public final String scope;
    public final String events;

    public H5PluginConfig(String bundleName, String className, String scope, String events) {
        this.bundleName = bundleName;
        this.className = className;
        this.scope = scope;
        this.events = events;
    }

    @Override
    public String toString() {
        return "H5PluginConfig{" + bundleName + ", " + className + ", " + scope + ", " + events + "}";
    }
}
