/*
 * Names the integer error codes an RPC failure can carry, so handlers can compare codes by
 * meaning; the values are not consecutive.
 */
package cn.com.selnovel.rpc.http;

public class RpcErrorCode {

    /**格式错误*/
    public static final int RPC_ERROR_FORMAT_ERROR = 10;

    /**IO流异常*/
    public static final int RPC_ERROR_NET_IO_FAIL = 7;

    /**网络请求超时*/
    public static final int RPC_ERROR_NET_TIME_OUT_CODE = 4;

    /**请求超时*/
    public static final int RPC_EEROR_NET_TASK_TIME_OUT = 13;

    /**网络连接不上*/
    public static final int RPC_ERROR_NET_NOT_CONNECT_CODE = 15;

    /**域名转换出错，即网络不可用*/
    public static final int RPC_ERROR_DNS_PARSE_EEROR = 16;

    /**
     * postHandle 处理时抛出RpcTaskStopException
     */
    public static final int RPC_ERROR_POST_HANDLE_STOP = 9;
}
