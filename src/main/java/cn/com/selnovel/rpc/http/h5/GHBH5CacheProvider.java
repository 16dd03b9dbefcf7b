/*
 * Extends H5Data with a setter that also takes a persistence flag.
 */
package cn.com.selnovel.rpc.http.h5;

import com.alipay.mobile.h5container.api.H5Data;

public interface GHBH5CacheProvider extends H5Data {
    public void set(String key, String value, boolean isPersistent);
}
