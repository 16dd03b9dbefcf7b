// Stand-in for the Nebula H5 container's H5CacheProvider: a plain stand-in that lets the SDK's plugins and providers run.
// The name under which the page cache (an H5Data) is kept in the provider table; held only.
package com.alipay.mobile.nebula.provider;

public interface H5CacheProvider {
}
