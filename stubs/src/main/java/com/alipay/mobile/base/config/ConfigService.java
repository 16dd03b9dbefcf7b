// Stand-in for the mPaaS config service (ConfigService): a small working replacement written from this SDK's callers.
// A configured value is read from the system property "ghb.config.<key>"; null when it is not set.
package com.alipay.mobile.base.config;

public class ConfigService {
    public static final String PROPERTY_PREFIX = "ghb.config.";

    public String getConfig(String key) {
        return System.getProperty(PROPERTY_PREFIX + key);
    }
}
