// Stand-in for the mPaaS RPC RpcException: a small working replacement written from this SDK's callers.
// A failed RPC call with its code (the codes of the SDK's RpcErrorCode, or the HTTP status for an HTTP error).
package com.alipay.mobile.common.rpc;

public class RpcException extends RuntimeException {
    public static final int NET_TIMEOUT = 4;
    public static final int NET_IO_FAIL = 7;
    public static final int INTERCEPTOR_STOP = 9;
    public static final int FORMAT_ERROR = 10;
    public static final int NET_NOT_CONNECT = 15;
    public static final int DNS_ERROR = 16;

    private final int code;

    public RpcException(int code, String message) {
        super(message);
        this.code = code;
    }

    public RpcException(int code, String message, Throwable cause) {
        super(message, cause);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
