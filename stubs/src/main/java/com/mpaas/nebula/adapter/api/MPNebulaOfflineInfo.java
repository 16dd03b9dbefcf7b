// Stand-in for the Nebula H5 container's MPNebulaOfflineInfo: a plain stand-in that lets the SDK's plugins and providers run.
// One preset offline package: its .amr file in the assets, app id and version.
package com.mpaas.nebula.adapter.api;

public class MPNebulaOfflineInfo {

    public final String amr;
    public final String appId;
    public final String version;

    public MPNebulaOfflineInfo(String amr, String appId, String version) {
        this.amr = amr;
        this.appId = appId;
        this.version = version;
    }
}
