/*
 * Registers GlobalInterceptor for OperationType-annotated methods when the RpcService is found,
 * then registers HepRpcClient with the task helper even if the service is missing.
 */
package cn.com.selnovel.rpc.http;

import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;

public class RpcConfig {
    public static void initNetTask(){
        //设置拦截请求数据
        RpcService rpcService = GHBUtil.getServiceByInterface(RpcService.class);
        if (rpcService != null)
        {
            rpcService.addRpcInterceptor(OperationType.class, new GlobalInterceptor());
        }

        //注册业务请求类
        GHBRpcTaskHelper.getInstance().addRpcClient(HepRpcClient.class);
    }
}
