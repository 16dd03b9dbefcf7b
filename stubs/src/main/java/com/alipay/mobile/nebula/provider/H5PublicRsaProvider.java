// Stand-in for the Nebula H5 container's H5PublicRsaProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Gives the public key that offline packages are checked with; held only.
package com.alipay.mobile.nebula.provider;

public interface H5PublicRsaProvider {

    String getPublicRsa();
}
