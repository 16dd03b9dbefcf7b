/*
 * Reports the bundle name the container uses for global replacement resources, exactly as given at
 * construction, and logs it at debug level on each query.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.nebula.provider.H5ReplaceResourceProvider;

/**
 * 当前 H5 容器所使用的全局替换资源包名。
 *
 */
public class GHBReplaceResourceImpl implements H5ReplaceResourceProvider {

    private static final String TAG = "GHBReplaceResourceImpl";
    /**
     * Returned unchanged, including null.
     */
    private String bundleName;

    public GHBReplaceResourceImpl(String bundleName) {
        this.bundleName = bundleName;
    }

    @Override
    public String getReplaceResourcesBundleName() {
        GHBLog.debug(TAG, "getReplaceResourcesBundleName ====== " + bundleName);
        return bundleName;
    }

}
