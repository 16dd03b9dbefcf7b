package cn.com.selnovel.rpc.http.interfaces;

import cn.com.selnovel.rpc.http.request.GHBBaseRequest;

/**
 * Worker that runs requests through registered clients and interceptors.
 */
public interface GHBNetTaskWorker {

    /**
     * 初始化
     */
    void init();

    /**
     * Registers an RPC client interface; performTask takes the class its reply is parsed into.
     */
    void addRpcClient(Class clss);

    void setConnectDatabank(GHBConnectorDatabank connectorDatabank);

    /**
     * The outcome is delivered to responseCallback, not returned, so callers must not expect a
     * result on return.
     */
    void performTask(GHBBaseRequest request, Class responseClass, GHBResponseCallback responseCallback);

    /**
     * 添加客户端request拦截器
     *
     * @param interceptor 拦截器
     */
    void addRequestIntercept(GHBRequestInterceptor interceptor);

    /**
     * 移除request拦截器
     *
     * @param interceptor 拦截器
     */
    void removeRequestIntercept(GHBRequestInterceptor interceptor);

    /**
     * 添为client返回的response的拦截器
     *
     * @param interceptor 拦截器
     */
    void addResponseIntercept(GHBResponseInterceptor interceptor);

    /**
     * 移除response拦截器
     *
     * @param interceptor 拦截器
     */
    void removeResponseIntercept(GHBResponseInterceptor interceptor);

}
