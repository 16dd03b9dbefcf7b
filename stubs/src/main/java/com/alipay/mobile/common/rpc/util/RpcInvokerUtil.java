// Stand-in for the mPaaS RPC RpcInvokerUtil: a small working replacement written from this SDK's callers.
// The operation type of an RPC client method: its @OperationType value, else "".
package com.alipay.mobile.common.rpc.util;

import com.alipay.mobile.framework.service.annotation.OperationType;

import java.lang.reflect.Method;

public class RpcInvokerUtil {
    public static String getOperationTypeValue(Method method, Object[] args) {
        OperationType operationType = method.getAnnotation(OperationType.class);
        return operationType == null ? "" : operationType.value();
    }
}
