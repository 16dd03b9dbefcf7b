/*
 * Hook that inspects a raw response string and returns a boolean verdict.
 */
package cn.com.selnovel.rpc.http.interfaces;

/**
 * 响应拦截器
 */
public interface GHBResponseInterceptor {

    boolean responseIntercept(String responseResult);
}
