// Stand-in for the Nebula H5 container's H5ReplaceResourceProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Names the global replace-resource package; held only.
package com.alipay.mobile.nebula.provider;

public interface H5ReplaceResourceProvider {

    String getReplaceResourcesBundleName();
}
