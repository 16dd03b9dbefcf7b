// Stand-in for the Nebula H5 container's H5AppCenterPresetProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Describes the built-in offline packages; held only.
package com.alipay.mobile.nebula.provider;

import com.alipay.mobile.nebula.appcenter.H5PresetPkg;

import java.io.InputStream;
import java.util.Set;

public interface H5AppCenterPresetProvider {

    Set<String> getCommonResourceAppList();

    H5PresetPkg getH5PresetPkg();

    String getTinyCommonApp();

    Set<String> getEnableDegradeApp();

    InputStream getPresetAppInfo();

    InputStream getPresetAppInfoObject();
}
