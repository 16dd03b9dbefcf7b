/*
 * Intercepts RPC calls whose operation type contains RPC_TAG and leaves all other calls untouched.
 * Before a matching request is sent, preHandle gives it a 60-second timeout on the proxy's invoke
 * context, logs the arguments and rewrites the request header in args[1] so that sessionId holds a
 * string. After the response arrives, postHandle decodes the bytes as UTF-8, parses them as JSON
 * and logs the header and body. All three hooks return true on every path.
 */
package cn.com.selnovel.rpc.http;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.common.rpc.RpcInvocationHandler;
import com.alipay.mobile.common.rpc.RpcInvokeContext;
import com.alipay.mobile.common.rpc.util.RpcInvokerUtil;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.UnsupportedEncodingException;
import java.lang.annotation.Annotation;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.Map;

/**
 * 拦截请求请求Header
 */
public class GlobalInterceptor implements RpcInterceptor {
    /**
     * The check is a substring match, so an operation type such as "com.selnovel.getAuthorityList"
     * is handled.
     */
    public static final String RPC_TAG = "com.selnovel";

    /**
     * 60 * 1000 = 60000, the value passed to setTimeout for each matching call.
     */
    private static final long TIMEOUT = 60 * 1000;

    private static final String TAG = "GlobalInterceptor";
    private boolean loginTimeOutDialogShowing;

    @Override
    public boolean preHandle(Object proxy, ThreadLocal<Object> model, byte[] bytes, Class<?> returnType, Method method, Object[] args, Annotation annotation, ThreadLocal<Map<String, Object>> extParams) throws RpcException {
        String operateType = RpcInvokerUtil.getOperationTypeValue(method, args);
        // The context is fetched before the tag check, so the proxy cast in getRpcInvokeContext
        // runs for every call, matching or not.
        RpcInvokeContext context = getRpcInvokeContext(proxy);
        if (operateType.contains(RPC_TAG)) {
            context.setTimeout(TIMEOUT);//设置超时时间

            //请求的operateType
            GHBLog.debug(TAG, "请求的======operateType======:" + operateType);
            GHBLog.debug(TAG, "请求的======bytes======:" + JSONObject.toJSONString(bytes));
            //请求的objects
            GHBLog.debug(TAG, "请求的======objects======:" + JSONObject.toJSONString(args).replace("\\\"", ""));

            // A non-String args[1] makes the cast throw, and the catch below absorbs that too.
            try {
                // This expects args[1] to be a JSON array string whose first element holds
                // _requestBody.header. A sessionId key that is missing or empty becomes "".
                if (args.length > 2) {
                    //处理设置SessionId
                    JSONArray jsonArray = JSON.parseArray((String) args[1]);
                    JSONObject jsonObject = jsonArray.getJSONObject(0);
                    // Only a missing header is tested; a missing _requestBody gives null here and
                    // the chained call throws into the catch.
                    JSONObject header = jsonObject.getJSONObject("_requestBody").getJSONObject("header");
                    if (header != null) {
                        if (TextUtils.isEmpty(header.getString("sessionId"))) {
                            // This makes the key present with a string value even when it was
                            // absent before.
                            header.put("sessionId", "");
                        }
                    }
                    // The array is written back even when header was null, replacing args[1] in
                    // the same args array this hook received.
                    args[1] = jsonArray.toJSONString();
                }
            } catch (Exception e) {
                // Any parse or path failure leaves args[1] as it was, and the call still goes
                // ahead.
                e.printStackTrace();
                GHBLog.debug(TAG, "拦截修改Header数据异常：" + e.toString());
            }

            //打印修改后的请求参数
            GHBLog.debug(TAG, "最终提交的请求======objects======:" + JSONObject.toJSONString(args).replace("\\\"", ""));

            // Both branches return true, so this hook never stops a call.
            return true;
        }
        return true;
    }

    @Override
    public boolean postHandle(Object proxy, ThreadLocal<Object> model, byte[] bytes, Class<?> returnType, Method method, Object[] args, Annotation annotation) throws RpcException {
        String operateType = RpcInvokerUtil.getOperationTypeValue(method, args);
        if (operateType.contains(RPC_TAG)) {
            GHBLog.debug(TAG, "======响应的operateType======:" + operateType);

            String responseString = "";
            try {
                // UTF-8 is a charset every Java runtime must support; if the decode failed anyway,
                // responseString would stay "" and parsing below would be skipped.
                responseString = new String(bytes, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            //响应的response
            GHBLog.debug(TAG, "响应的response：" + responseString);

            // An empty body skips the JSON parse and the logging.
            if (!TextUtils.isEmpty(responseString)) {
                JSONObject jsonObj = JSON.parseObject(responseString);
                JSONObject headerJson = H5Utils.getJSONObject(jsonObj, "header", null);
                JSONObject jsonBody = H5Utils.getJSONObject(jsonObj, "body", null);

                GHBLog.debug(TAG, "响应的Header数据 ："+ JSON.toJSONString(headerJson));
                GHBLog.debug(TAG, "响应的body数据 ："+ JSON.toJSONString(jsonBody));

                H5Utils.getString(headerJson, "sessionId");
            }
        }
        return true;
    }

    /**
     * Does nothing with the failure and returns true, like the other two hooks.
     */
    @Override
    public boolean exceptionHandle(Object invocation, ThreadLocal<Object> model,
                                   byte[] bytes, Class<?> returnType, Method method,
                                   Object[] args, RpcException rpcException,
                                   Annotation clientMethodAnnotation) throws RpcException {
        return true;
    }


    /**
     * Proxy.getInvocationHandler throws IllegalArgumentException when proxy is not a proxy
     * instance, and the cast fails when its handler is not an RpcInvocationHandler.
     */
    private RpcInvokeContext getRpcInvokeContext(Object proxy) {
        InvocationHandler rpcInvocationHandler = Proxy.getInvocationHandler(proxy);
        return ((RpcInvocationHandler) rpcInvocationHandler).getRpcInvokeContext();
    }

}
