// Stand-in for the mPaaS RpcService: a small working replacement written from this SDK's callers.
// Makes RPC client proxies (see RpcInvocationHandler) and keeps the interceptors, by annotation.
package com.alipay.mobile.framework.service.common;

import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;

import java.lang.annotation.Annotation;
import java.lang.reflect.Proxy;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

public class RpcService {
    private final Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors = new ConcurrentHashMap<>();

    public void addRpcInterceptor(Class<? extends Annotation> annotation, RpcInterceptor interceptor) {
        interceptors.computeIfAbsent(annotation, key -> new CopyOnWriteArrayList<>()).add(interceptor);
    }

    @SuppressWarnings("unchecked")
    public <T> T getRpcProxy(Class<T> clientInterface) {
        return (T) Proxy.newProxyInstance(clientInterface.getClassLoader(), new Class<?>[]{clientInterface},
                new RpcInvocationHandler(interceptors));
    }

    public RpcInvokeContext getRpcInvokeContext(Object proxy) {
        return ((RpcInvocationHandler) Proxy.getInvocationHandler(proxy)).getRpcInvokeContext();
    }
}
