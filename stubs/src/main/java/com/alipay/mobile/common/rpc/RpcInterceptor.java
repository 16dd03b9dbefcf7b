// Stand-in for the mPaaS RPC RpcInterceptor: a small working replacement written from this SDK's callers.
// Runs around each call of an RPC proxy method carrying the annotation it was registered for.
// args: [0] the operation type, [1] the JSON array text of the call's arguments (what is sent; preHandle may
// replace it), [2] the call's arguments. preHandle or postHandle returning false stops the call
// (RpcException code 9); exceptionHandle returning false swallows the failure (the call returns null).
package com.alipay.mobile.common.rpc;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.util.Map;

public interface RpcInterceptor {
    boolean preHandle(Object proxy, ThreadLocal<Object> model, byte[] requestBytes, Class<?> returnType,
                      Method method, Object[] args, Annotation annotation,
                      ThreadLocal<Map<String, Object>> extParams) throws RpcException;

    boolean postHandle(Object proxy, ThreadLocal<Object> model, byte[] replyBytes, Class<?> returnType,
                       Method method, Object[] args, Annotation annotation) throws RpcException;

    boolean exceptionHandle(Object proxy, ThreadLocal<Object> model, byte[] replyBytes, Class<?> returnType,
                            Method method, Object[] args, RpcException exception,
                            Annotation annotation) throws RpcException;
}
