// Stand-in for the Nebula H5 container's H5PresetPkg: a plain stand-in that lets the SDK's plugins and providers run.
// The preset packages (by app id) and the assets folder holding them; held, not installed.
package com.alipay.mobile.nebula.appcenter;

import java.util.Map;

public class H5PresetPkg {

    private Map<String, H5PresetInfo> preSetInfo;
    private String presetPath;

    public void setPreSetInfo(Map<String, H5PresetInfo> preSetInfo) {
        this.preSetInfo = preSetInfo;
    }

    public void setPresetPath(String presetPath) {
        this.presetPath = presetPath;
    }
}
