// Stand-in for the mPaaS RPC annotation OperationType: a small working replacement written from this SDK's callers.
// Marks an RPC client method with the gateway operation it calls; sent as the Operation-Type header.
package com.alipay.mobile.framework.service.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface OperationType {
    String value();
}
