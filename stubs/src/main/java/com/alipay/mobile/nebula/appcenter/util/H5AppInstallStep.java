// Stand-in for the Nebula H5 container's H5AppInstallStep: a plain stand-in that lets the SDK's plugins and providers run.
// The step of an offline package update that NebulaAppReady.prepare reports. The stand-in has no
// update server, so no step is ever reported.
package com.alipay.mobile.nebula.appcenter.util;

public enum H5AppInstallStep {
}
