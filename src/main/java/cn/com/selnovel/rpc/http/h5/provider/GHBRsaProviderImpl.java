/*
 * Hands the container the public key string given at construction, returned unchanged on every
 * call without any validation.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;

/**
 * 动态配置公钥
 *
 */
public class GHBRsaProviderImpl implements H5PublicRsaProvider {

    private String rsa;

    public GHBRsaProviderImpl(String rsa) {
        this.rsa = rsa;
    }

    /**
     * @return 公钥的 rsa 信息
     */
    @Override
    public String getPublicRsa() {
        return rsa;
    }
}
