/*
 * Runs RPC calls chosen by an operation-type string on a background executor and delivers their
 * results on the main thread. addRpcClient records each interface's OperationType-annotated
 * methods in methodMap and stores one platform RpcService proxy per interface. performTask
 * resolves the request's operation type to a method and a proxy, lets the single request
 * interceptor swallow the call, can serve or refresh a databank copy, invokes the proxy, parses
 * the JSON reply into the response class and runs the response interceptor. init must run first:
 * until it creates the collections, addRpcClient and interceptor registration return without doing
 * anything.
 */
package cn.com.selnovel.rpc.http.impl;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBBaseResponseBean;
import cn.com.selnovel.rpc.http.GHBThreadUtils;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.interfaces.GHBConnectorDatabank;
import cn.com.selnovel.rpc.http.interfaces.GHBNetTaskWorker;
import cn.com.selnovel.rpc.http.interfaces.GHBRequestInterceptor;
import cn.com.selnovel.rpc.http.interfaces.GHBResponseCallback;
import cn.com.selnovel.rpc.http.interfaces.GHBResponseInterceptor;
import cn.com.selnovel.rpc.http.request.GHBBaseRequest;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.framework.LauncherApplicationAgent;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.mpaas.mas.adapter.api.MPLogger;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;

public class GHBRpcTaskWorkerImpl implements GHBNetTaskWorker {
    private static final String TAG = "GHBRpcTaskWorkerImpl";
    private List<GHBResponseInterceptor> responseInterceptors;
    private List<GHBRequestInterceptor> requestInterceptors;
    /**
     * Maps an OperationType value to the interface method carrying it; the first method registered
     * for a value keeps it, and later interfaces declaring the same value are ignored.
     */
    private Map<String, Method> methodMap;
    /**
     * Holds one RPC proxy per interface class passed to addRpcClient; performTask scans all of
     * them for a method with a matching signature.
     */
    private Map<Class, Object> rpcClientEntrys;
    /**
     * Bound to the main looper, so every result posted through sendResultCallback runs on the UI
     * thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    private ThreadPoolExecutor taskExecutor;
    /**
     * Optional cache; while it is null, the read step and the save step in performTask are both
     * skipped.
     */
    private GHBConnectorDatabank connectorDatabank;
    /**
     * Milliseconds, so 60 × 1000 = 60000, a one-minute timeout set on each proxy's invoke context.
     */
    private static final int RPC_TIME_OUT = 60 * 1000;
    /**
     * Only 0 leads to onResponse. Other codes sent to onFailure elsewhere in this class are -11,
     * -12, -100, -101, and the codes carried by an RpcException.
     */
    public static final int RESULT_SUCCESS = 0;
    public static final int RESULT_FAIL = -1;
    public static final int RESULT_DATABANK_FAIL = -2;
    public static final int RESULT_NUKNOW_FAIL = -3;


    public GHBRpcTaskWorkerImpl() {
        // The field has no initializer, so each worker fetches the RPC-type executor from
        // GHBThreadUtils once, at construction.
        if (taskExecutor == null) {
            taskExecutor = GHBThreadUtils.getInstance().getTaskExecutor(TaskScheduleService.ScheduleType.RPC);
        }
    }

    @Override
    public void init() {
        // Calling init again replaces every collection, dropping all registered interceptors,
        // operation methods and proxies.
        responseInterceptors = new ArrayList<>();
        requestInterceptors = new ArrayList<>();
        methodMap = new ConcurrentHashMap<>();
        rpcClientEntrys = new ConcurrentHashMap<>();
    }

    @Override
    public void performTask(GHBBaseRequest request, Class responseClass, GHBResponseCallback responseCallback) {
        // Argument errors and executor errors are reported directly on the calling thread. Results
        // from the queued task are posted to the main looper.
        if (request == null) {
            responseCallback.onFailure(-11, "GHBBaseRequest is null!!");
            return;
        } else if (responseCallback == null) {
            MPLogger.error(TAG, "GHBResponseCallback is null!!");
            return;
        }
        // The task is only queued on a live executor. Otherwise the caller gets -12 at once and
        // nothing runs.
        if (taskExecutor != null && !taskExecutor.isShutdown()) {
            taskExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        Method method = null;
                        Object entity = null;
                        String operationType = request.getOperationType();
                        if (!TextUtils.isEmpty(operationType)) {
                            Method target = methodMap.get(operationType);
                            if (target != null && rpcClientEntrys != null) {
                                // Methods are matched by name and parameter types on each
                                // proxy's runtime class, not by the declaring interface. If several
                                // entries match, the last one wins.
                                for (Map.Entry<Class, Object> entry : rpcClientEntrys.entrySet()) {
                                    if (entry != null) {
                                        Object client = entry.getValue();
                                        try {
                                            // Class.getMethod throws rather than returning null,
                                            // so a proxy without the method lands in the catch
                                            // below, and method and entity keep any earlier match.
                                            method = client.getClass().getMethod(target.getName(), target.getParameterTypes());
                                            if (method != null) {
                                                entity = client;
                                                MPLogger.info(TAG, "rpc method of" + operationType + " is OK!!");
                                            } else {
                                                MPLogger.info(TAG, "rpc method of" + operationType + " is null!");
                                            }
                                        } catch (NoSuchMethodException e) {
                                            MPLogger.info(TAG, client.getClass().getName() + " no such method : " + target.getName());
                                        }
                                    } else {
                                        MPLogger.info(TAG, "rpc entry is null!");
                                    }
                                }
                            } else {
                                if (target == null) {
                                    MPLogger.info(TAG, "rpc targetMethod is null!");
                                }
                                if (rpcClientEntrys == null) {
                                    MPLogger.info(TAG, "rpc rpcClientEntrys is null!");
                                }
                            }
                        } else {
                            MPLogger.info(TAG, "rpc operationType is null!\t\t");
                        }
                        // When no proxy matched, a broadcast asks for the clients to be set up
                        // again and this request fails with -100. It is not retried after the
                        // broadcast.
                        if (entity == null) {
                            requestInitRPCClient();
                            sendResultCallback(-100, "client is null!\t\tcan not find operation " + operationType + " client", responseCallback);
                            MPLogger.info(TAG, "rpc -100 and client is null!\t\tcan not find operation " + operationType + " client");
                            return;
                        }
                        if (method == null) {
                            sendResultCallback(-101, "method is null!\t\tcan not find operation " + operationType + " client", responseCallback);
                            MPLogger.error(TAG, "rpc -101 and method is null!\t\tcan not find operation " + operationType + " client");
                            return;
                        }
                        // An interceptor returning true ends the task with no callback at all, so
                        // the caller never hears back. An interceptor that throws is logged and
                        // the remaining ones still run.
                        if (requestInterceptors != null && !requestInterceptors.isEmpty()) {
                            for (int i = 0; i < requestInterceptors.size(); i++) {
                                try {
                                    if (requestInterceptors.get(i).requestIntercept(entity, request)) {
                                        MPLogger.info(TAG, "rpcLog requestIntercept\t\t");
                                        return;
                                    }
                                } catch (Throwable throwable) {
                                    MPLogger.error(TAG, throwable);
                                }
                            }
                        }
                        String responseStr = null;
                        Object result = null;
                        boolean hasCallback = false;
                        // On a cache hit the cached JSON is delivered at once as success. If
                        // getAllowReadDbDbAndContinue is true, the network call still runs. For
                        // example, with both flags set and a stored entry, the caller gets the
                        // cached object, then the proxy is invoked and the cache may be saved
                        // again, but hasCallback stops a second onResponse.
                        if (connectorDatabank != null && request.getIsAllowReadDb()) {
                            responseStr = connectorDatabank.getData(request);
                            if (!TextUtils.isEmpty(responseStr)) {
                                result = JSONObject.parseObject(responseStr, responseClass);
                                sendResultCallback(RESULT_SUCCESS, result, responseCallback);
                                hasCallback = true;
                                if (!request.getAllowReadDbDbAndContinue()) {
                                    MPLogger.info(TAG, "rpcLog not getAllowReadDbDbAndContinue\t\t");
                                    return;
                                }
                            }
                        }
                        if (method != null) {
                            // The request is the only argument, and the return value is cast to
                            // String. A non-String return raises ClassCastException, which the
                            // generic catch turns into -3.
                            responseStr = (String) method.invoke(entity, request);
                        } else {
                            MPLogger.error(TAG, "method getAnnotation operationType is null");
                        }
                        // An empty reply leaves result as it was: null on a plain call, so
                        // onResponse receives null, or the cached object when a cache hit already
                        // set it.
                        if (!TextUtils.isEmpty(responseStr)) {
                            result = JSONObject.parseObject(responseStr, responseClass);
                        }
                        // Only a GHBBaseResponseBean whose header has error code "0" is stored,
                        // and the raw JSON string is saved rather than the parsed object.
                        if (connectorDatabank != null && request.getIsAllowSaveDb()) {
                            if (result instanceof GHBBaseResponseBean) {
                                GHBBaseResponseBean baseResponseBean = (GHBBaseResponseBean) result;
                                if (baseResponseBean.header != null && TextUtils.equals(baseResponseBean.header.getErrorCode(), "0")) {
                                    connectorDatabank.saveData(request, responseStr);
                                }
                            }
                        }
                        // Response interceptors see the raw string, which may be null. They cannot
                        // block delivery, and their exceptions are only logged.
                        if (responseInterceptors != null && !responseInterceptors.isEmpty()) {
                            for (int i = 0; i < responseInterceptors.size(); i++) {
                                try {
                                    responseInterceptors.get(i).responseIntercept(responseStr);
                                } catch (Throwable e) {
                                    MPLogger.error(TAG, e);
                                }
                            }
                        }
                        // Exactly one success callback is sent per task: this one, or the earlier
                        // cache delivery.
                        if (!hasCallback) {
                            sendResultCallback(RESULT_SUCCESS, result, responseCallback);
                            MPLogger.info(TAG, "catch RESULT_SUCCESS\t\t" + RESULT_SUCCESS);
                        } else {
                            MPLogger.info(TAG, "catch RESULT_SUCCESS hasCallback\t\t" + RESULT_SUCCESS);
                        }
                    } catch (RpcException e) {
                        // RpcException codes are passed through unchanged to onFailure.
                        sendResultCallback(e.getCode(), e.getMessage(), responseCallback);
                        MPLogger.info(TAG, "catch RpcException\t\t" + e.fillInStackTrace().toString());
                    } catch (IllegalAccessException e) {
                        sendResultCallback(RESULT_FAIL, e.getMessage(), responseCallback);
                        MPLogger.info(TAG, "catch IllegalAccessException\t\t" + e.fillInStackTrace().toString());
                    } catch (InvocationTargetException e) {
                        // Method.invoke wraps whatever the RPC method throws. Unwrapping keeps the
                        // RPC error code when the cause is an RpcException, and any other cause
                        // maps to RESULT_FAIL.
                        Throwable target = e.getTargetException();
                        if (target instanceof RpcException) {
                            RpcException e1 = (RpcException) target;
                            sendResultCallback(e1.getCode(), "catch RpcException:\n" + e1.getMessage(), responseCallback);
                        } else {
                            sendResultCallback(RESULT_FAIL, "catch RpcException:\n" + e.getMessage(), responseCallback);
                        }
                        MPLogger.info(TAG, "catch InvocationTargetException\t\t" + e.fillInStackTrace().toString());
                    } catch (SQLException e) {
                        sendResultCallback(RESULT_DATABANK_FAIL, e.getMessage(), responseCallback);
                        MPLogger.info(TAG, "catch SQLException\t\t" + e.fillInStackTrace().toString());
                    } catch (Exception e) {
                        sendResultCallback(RESULT_NUKNOW_FAIL, e.getMessage(), responseCallback);
                        MPLogger.info(TAG, "catch Exception\t\t" + e.fillInStackTrace().toString());
                    } finally {
                        MPLogger.info(TAG, "finally rpc exec finish.");
                    }
                }
            });
        } else {
            responseCallback.onFailure(-12, "taskExecutor is null or taskExecutor is shutdowned!!");
        }
    }

    /**
     * Sends an app-wide broadcast with no extras and does not wait for any receiver, so the
     * current request has already failed by the time a receiver reacts.
     */
    private void requestInitRPCClient() {
        Intent intent = new Intent();
        intent.setAction("ReInitRPCClientReceiver");
        GHBUtil.getApplication().sendBroadcast(intent);
    }


    @Override
    public void setConnectDatabank(GHBConnectorDatabank connectorDatabank) {
        // Passing null turns off both cache reads and cache saves for later tasks.
        this.connectorDatabank = connectorDatabank;
    }

    /**
     * Callbacks are always posted to the main looper, never run on the executor thread.
     * RESULT_SUCCESS calls onResponse. Any other code casts result to String, so callers must pass a String or
     * null with non-zero codes.
     */
    public void sendResultCallback(int code, Object result, GHBResponseCallback responseCallback) {
        if (responseCallback != null) {
            if (code == RESULT_SUCCESS) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onResponse(result);
                    }
                });
            } else {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        responseCallback.onFailure(code, (String) result);
                    }
                });
            }
        }
    }

    @Override
    public void addResponseIntercept(GHBResponseInterceptor responseInterceptor) {
        // Adding a second interceptor replaces the first, so the list never holds more than one
        // entry.
        if (responseInterceptors != null && responseInterceptor != null) {
            // 目前只允许有一个
            responseInterceptors.clear();
            responseInterceptors.add(responseInterceptor);
        }
    }

    @Override
    public void addRequestIntercept(GHBRequestInterceptor requestInterceptor) {
        // Adding a second interceptor replaces the first, so only the newest one can swallow
        // requests.
        if (requestInterceptor != null && requestInterceptors != null) {
            // 目前只允许有一个
            requestInterceptors.clear();
            requestInterceptors.add(requestInterceptor);
        }
    }


    @Override
    public void removeResponseIntercept(GHBResponseInterceptor responseInterceptor) {
        if (responseInterceptor != null && responseInterceptors != null && !responseInterceptors.isEmpty()) {
            // Removal relies on List.remove, so it works by equals, and a listener that is not in
            // the list is ignored.
            responseInterceptors.remove(responseInterceptor);
        }
    }

    @Override
    public void removeRequestIntercept(GHBRequestInterceptor requestInterceptor) {
        if (requestInterceptor != null && requestInterceptors != null && !requestInterceptors.isEmpty()) {
            requestInterceptors.remove(requestInterceptor);
        }
    }

    @Override
    public void addRpcClient(Class clazz) {
        if (clazz == null || methodMap == null) {
            return;
        }
        addRpcClientEntity(clazz);
        // getMethods returns public methods, including inherited ones, so annotated methods from
        // super-interfaces are mapped as well.
        Method[] methods = clazz.getMethods();
        if (methods != null && methods.length > 0) {
            for (int i = 0; i < methods.length; i++) {
                OperationType operationType = methods[i].getAnnotation(OperationType.class);
                // Methods without the annotation, or with an empty value, are logged and skipped
                // and cannot be reached through performTask.
                if (operationType != null && !TextUtils.isEmpty(operationType.value())) {
                    if (!methodMap.containsKey(operationType.value())) {
                        methodMap.put(operationType.value(), methods[i]);
                    }
                } else if (operationType == null) {
                    MPLogger.info(TAG, "RPC addRpcClient operationType is null!!");
                } else if (TextUtils.isEmpty(operationType.value())) {
                    MPLogger.info(TAG, "RPC addRpcClient operationType is not null but operationType.value is null!!");
                } else {
                    MPLogger.info(TAG, "RPC addRpcClient operationType is not null and operationType.value is not null!!");
                }

            }
        } else if (methods == null) {
            MPLogger.info(TAG, "RPC addRpcClient methods is null!!");
        }
    }

    private void addRpcClientEntity(final Class clazz) {
        // The proxy comes from the RpcService registered in the launcher's micro-application
        // context, and that service builds the proxy for the given interface.
        RpcService rpcService = (RpcService) LauncherApplicationAgent.getInstance().getMicroApplicationContext()
                .findServiceByInterface(RpcService.class.getName());
        Object entity = rpcService.getRpcProxy(clazz);
        if (entity != null) {
            // One client proxy is kept per interface: adding a class again replaces its own proxy,
            // and the proxies of other classes stay with their operation types.
            rpcClientEntrys.remove(clazz);
            // The timeout is set on the new proxy before it is stored, so performTask never uses
            // this proxy without the one-minute limit.
            rpcService.getRpcInvokeContext(entity).setTimeout(RPC_TIME_OUT);
            // Because the old entry was removed just above, this branch runs for every non-null
            // proxy and stores it under its interface.
            if (rpcClientEntrys != null && !rpcClientEntrys.containsKey(clazz)) {
                rpcClientEntrys.put(clazz, entity);
                if (rpcClientEntrys == null) {
                    MPLogger.info(TAG, "RPC addRpcClientEntity rpcClientEntrys put fail!!");
                } else {
                    MPLogger.info(TAG, "RPC addRpcClientEntity rpcClientEntrys put success!!");
                }
            } else {
                if (rpcClientEntrys == null) {
                    MPLogger.info(TAG, "RPC addRpcClientEntity rpcClientEntrys is null!!");
                }
                if (rpcClientEntrys.containsKey(clazz)) {
                    MPLogger.info(TAG, "RPC addRpcClientEntity had contains the client Key.");
                }
            }
        } else {
            // A null proxy leaves any earlier proxy for this class removed, while its methods are
            // still mapped afterwards by addRpcClient.
            MPLogger.info(TAG, "RPC addRpcClientEntity entity is null!!");
        }
    }
}
