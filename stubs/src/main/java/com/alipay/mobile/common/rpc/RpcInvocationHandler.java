// Stand-in for the mPaaS RPC RpcInvocationHandler: a small working replacement written from this SDK's callers.
// Handles calls on an RPC client proxy. A method annotated @OperationType is sent to the gateway: the JSON array
// text of its arguments is POSTed (after the interceptors' preHandle, which may replace it) to the URL of the
// system property "ghb.rpc.gateway" (default http://localhost:18080/mgw) with the header Operation-Type, within
// the context's timeout; the reply body is returned as a String after postHandle. Failures become RpcException:
// timeout 4, refused connection 15, unknown host 16, other I/O 7, HTTP status >= 400 that status.
package com.alipay.mobile.common.rpc;

import com.alibaba.fastjson.JSON;
import com.alipay.mobile.framework.service.annotation.OperationType;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;
import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class RpcInvocationHandler implements InvocationHandler {
    public static final String GATEWAY_PROPERTY = "ghb.rpc.gateway";
    public static final String DEFAULT_GATEWAY = "http://localhost:18080/mgw";

    private final Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors;
    private final RpcInvokeContext context = new RpcInvokeContext();

    public RpcInvocationHandler(Map<Class<? extends Annotation>, List<RpcInterceptor>> interceptors) {
        this.interceptors = interceptors;
    }

    public RpcInvokeContext getRpcInvokeContext() {
        return context;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] callArgs) throws Throwable {
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
                case "equals":
                    return proxy == callArgs[0];
                case "hashCode":
                    return System.identityHashCode(proxy);
                default:
                    return "RpcProxy@" + Integer.toHexString(System.identityHashCode(proxy));
            }
        }
        OperationType operationType = method.getAnnotation(OperationType.class);
        if (operationType == null) {
            throw new RpcException(RpcException.FORMAT_ERROR, method.getName() + " has no @OperationType");
        }
        List<Map.Entry<RpcInterceptor, Annotation>> chain = new ArrayList<>();
        for (Annotation annotation : method.getAnnotations()) {
            List<RpcInterceptor> list = interceptors.get(annotation.annotationType());
            for (RpcInterceptor interceptor : list == null ? Collections.<RpcInterceptor>emptyList() : list) {
                chain.add(new AbstractMap.SimpleEntry<>(interceptor, annotation));
            }
        }
        String requestText = JSON.toJSONString(callArgs == null ? new Object[0] : callArgs);
        Object[] args = {operationType.value(), requestText, callArgs};
        Class<?> returnType = method.getReturnType();
        ThreadLocal<Object> model = new ThreadLocal<>();
        byte[] reply = null;
        try {
            for (Map.Entry<RpcInterceptor, Annotation> entry : chain) {
                if (!entry.getKey().preHandle(proxy, model, requestText.getBytes(StandardCharsets.UTF_8), returnType,
                        method, args, entry.getValue(), new ThreadLocal<Map<String, Object>>())) {
                    throw new RpcException(RpcException.INTERCEPTOR_STOP, "stopped by preHandle");
                }
            }
            reply = post(operationType.value(), String.valueOf(args[1]));
            for (Map.Entry<RpcInterceptor, Annotation> entry : chain) {
                if (!entry.getKey().postHandle(proxy, model, reply, returnType, method, args, entry.getValue())) {
                    throw new RpcException(RpcException.INTERCEPTOR_STOP, "stopped by postHandle");
                }
            }
            return new String(reply, StandardCharsets.UTF_8);
        } catch (RpcException e) {
            for (Map.Entry<RpcInterceptor, Annotation> entry : chain) {
                if (!entry.getKey().exceptionHandle(proxy, model, reply, returnType, method, args, e, entry.getValue())) {
                    return null;
                }
            }
            throw e;
        }
    }

    private byte[] post(String operationType, String body) {
        String gateway = System.getProperty(GATEWAY_PROPERTY, DEFAULT_GATEWAY);
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(gateway).openConnection();
            int timeout = (int) context.getTimeout();
            connection.setConnectTimeout(timeout);
            connection.setReadTimeout(timeout);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Operation-Type", operationType);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            try (OutputStream out = connection.getOutputStream()) {
                out.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int status = connection.getResponseCode();
            if (status >= 400) {
                throw new RpcException(status, "gateway answered HTTP " + status + " for " + operationType);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toByteArray();
            }
        } catch (SocketTimeoutException e) {
            throw new RpcException(RpcException.NET_TIMEOUT, "timeout: " + e.getMessage(), e);
        } catch (ConnectException e) {
            throw new RpcException(RpcException.NET_NOT_CONNECT, "cannot connect to " + gateway + ": " + e.getMessage(), e);
        } catch (UnknownHostException e) {
            throw new RpcException(RpcException.DNS_ERROR, "unknown host: " + e.getMessage(), e);
        } catch (IOException e) {
            throw new RpcException(RpcException.NET_IO_FAIL, "I/O error: " + e, e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }
}
