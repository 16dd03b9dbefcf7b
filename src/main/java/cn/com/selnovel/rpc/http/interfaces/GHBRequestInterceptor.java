package cn.com.selnovel.rpc.http.interfaces;

/**
 * 请求拦截器
 */
public interface GHBRequestInterceptor {

    /**
     * Receives the RPC client proxy and the request, and returns a boolean verdict.
     */
    boolean requestIntercept(Object client, final Object request);

}
