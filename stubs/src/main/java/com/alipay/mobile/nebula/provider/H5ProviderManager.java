// Stand-in for the Nebula H5 container's H5ProviderManager: a plain stand-in that lets the SDK's plugins and providers run.
// Reads the container's provider table (the one H5Utils.setProvider fills).
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.util.H5Utils;

public class H5ProviderManager {

    public Object getProvider(String name) {
        return H5Utils.getProvider(name);
    }
}
