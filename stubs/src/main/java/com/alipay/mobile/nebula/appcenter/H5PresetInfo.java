// Stand-in for the Nebula H5 container's H5PresetInfo: a plain stand-in that lets the SDK's plugins and providers run.
// One preset (built-in) offline package: app id, version, download address.
package com.alipay.mobile.nebula.appcenter;

public class H5PresetInfo {

    public String appId;
    public String version;
    public String downloadUrl;
}
