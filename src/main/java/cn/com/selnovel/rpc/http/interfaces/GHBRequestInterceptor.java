package cn.com.selnovel.rpc.http.interfaces;

/**
 * 请求拦截器
 */
public interface GHBRequestInterceptor {

    /**
     * Receives the request object and a response holder, and returns a boolean verdict.
     */
    boolean requestIntercept(Object object, final Object response);

}
