/*
 * Declares the one RPC operation "com.selnovel.getAuthorityList", which takes a request object,
 * returns a String and is marked for signature checking.
 */
package cn.com.selnovel.rpc.http;

import cn.com.selnovel.rpc.http.request.GHBBaseRequest;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.annotation.SignCheck;

public interface HepRpcClient {

    @OperationType("com.selnovel.getAuthorityList")
    @SignCheck
    String getAts11072Data(GHBBaseRequest baseRequest);

}
