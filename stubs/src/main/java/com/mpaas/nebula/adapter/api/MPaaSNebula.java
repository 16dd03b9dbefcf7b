// Stand-in for the Nebula H5 container's MPaaSNebula: a plain stand-in that lets the SDK's plugins and providers run.
// Offline package updates. There is no update server, so an update check reports at once that it
// ran and found nothing new: onResult(true, false).
package com.mpaas.nebula.adapter.api;

import com.alipay.mobile.nebula.appcenter.util.H5AppInstallStep;

import java.util.Map;

public class MPaaSNebula {

    public interface NebulaAppReady {

        void onReady(String appId, boolean success);

        void prepare(H5AppInstallStep step, String message);

        void onResult(boolean success, boolean hasUpdate);
    }

    private static final MPaaSNebula INSTANCE = new MPaaSNebula();

    public static MPaaSNebula getInstance() {
        return INSTANCE;
    }

    public void startUpdateApp(Map<String, String> versions, NebulaAppReady callback) {
        callback.onResult(true, false);
    }
}
