/*
 * Abstract external service implementing GHBH5; getInstance looks up the registered implementation
 * through GHBUtil by this class's type.
 */
package cn.com.selnovel.rpc.http.h5;

import cn.com.selnovel.rpc.http.GHBUtil;

import com.alipay.mobile.framework.service.ext.ExternalService;

/**
 * h5服务
 */
public abstract class GHBH5Service extends ExternalService implements GHBH5 {

    /**
     * 通过ExternalService获取服务
     * @return
     */
    public static GHBH5Service getInstance(){
        return GHBUtil.getServiceByInterface(GHBH5Service.class);
    }

}
