/*
 * Process-wide entry point for network tasks that forwards each call to one GHBNetTaskWorker.
 * getInstance creates the helper with GHBRpcTaskWorkerImpl. init keeps the first worker it
 * receives and starts it with that worker's own init. performTask passes a request and the
 * expected response class to the worker, which reports back through the callback. The setter and
 * add methods register a databank, interceptors and RPC client classes on that same worker.
 */
package cn.com.selnovel.rpc.http;

import android.util.Log;

import cn.com.selnovel.rpc.http.impl.GHBRpcTaskWorkerImpl;
import cn.com.selnovel.rpc.http.interfaces.GHBConnectorDatabank;
import cn.com.selnovel.rpc.http.interfaces.GHBNetTaskWorker;
import cn.com.selnovel.rpc.http.interfaces.GHBRequestInterceptor;
import cn.com.selnovel.rpc.http.interfaces.GHBResponseCallback;
import cn.com.selnovel.rpc.http.interfaces.GHBResponseInterceptor;
import cn.com.selnovel.rpc.http.request.GHBBaseRequest;

/**
 * @描述：http网络请求
 */
public class GHBRpcTaskHelper {

    private static final String TAG = "GHBRpcTaskHelper";
    /**
     * volatile so the unlocked first check in getInstance sees a fully initialised helper.
     */
    private static volatile GHBRpcTaskHelper instance;

    /**
     * Set once by init and never replaced afterwards.
     */
    private GHBNetTaskWorker iHttpWorker;

    /**
     * 获取单例对象
     *
     * @return GHBRpcTaskHelper
     */
    public static GHBRpcTaskHelper getInstance() {
        // Lazy creation installs GHBRpcTaskWorkerImpl at once. Because of that, a later init call
        // with another worker has no effect. The instance is published only after init, so no
        // thread sees it without its worker.
        if (instance == null) {
            synchronized (GHBRpcTaskHelper.class) {
                if (instance == null) {
                    GHBRpcTaskHelper helper = new GHBRpcTaskHelper();
                    helper.init(new GHBRpcTaskWorkerImpl());
                    instance = helper;
                }
            }
        }
        return instance;
    }

    /**
     * @param httpWorker 初始化请求框架
     */
    public synchronized void init(GHBNetTaskWorker httpWorker) {
        // A null worker fails fast, even when a worker is already installed.
        if (httpWorker == null) {
            throw new IllegalArgumentException("HttpWorker can not be initialized with null");
        }

        // The first worker wins; later calls return without calling init on the new worker.
        if (this.iHttpWorker == null) {
            this.iHttpWorker = httpWorker;
            httpWorker.init();
        }
    }

    /**
     * 开始请求网络调用
     *
     * @param request          请求数据
     * @param responseCallback 结果回调类
     */
    public void performTask(GHBBaseRequest request, Class responseClass, GHBResponseCallback responseCallback) {
        if (iHttpWorker == null) {
            // Reached only by a helper constructed without init. The failure goes to the callback
            // with code -10 instead of being thrown.
            responseCallback.onFailure(-10, "GHBNetTaskWorker is null!!");
        } else {
            iHttpWorker.performTask(request, responseClass, responseCallback);
        }
    }

    // 打印当前线程的调用栈
    private void stackTrace() {
        // Builds one block per stack frame with its index, file, class, method and line, then logs
        // everything as a single info entry tagged with the current thread's name.
        String threadName = Thread.currentThread().getName();
        StringBuilder sb = new StringBuilder();
        StackTraceElement[] stackTrace = Thread.currentThread().getStackTrace();
        for (int i = 0; i < stackTrace.length; i++) {
            StackTraceElement stackTraceElement = stackTrace[i];
            sb.append("------ ").append(i).append(" ------").append("\n");
            sb.append("getFileName: ").append(stackTraceElement.getFileName()).append(":\n");
            sb.append("getClassName: ").append(stackTraceElement.getClassName()).append("\n");
            sb.append("getMethodName: ").append(stackTraceElement.getMethodName()).append("\t").append(stackTraceElement.getLineNumber()).append("\n\n");
        }
        Log.i(TAG, threadName + "\tperformTask: \n" + sb.toString());
    }

    /**
     * Delegates straight to the worker, so init must have run first; the same holds for the three
     * methods below.
     */
    public void setConnectDatabank(GHBConnectorDatabank iConnectorDatabank) {
        iHttpWorker.setConnectDatabank(iConnectorDatabank);
    }

    public void addResponseIntercept(GHBResponseInterceptor responseInterceptor) {
        iHttpWorker.addResponseIntercept(responseInterceptor);
    }

    public void addRequestIntercept(GHBRequestInterceptor requestInterceptor) {
        iHttpWorker.addRequestIntercept(requestInterceptor);
    }

    public void addRpcClient(Class clazz) {
        iHttpWorker.addRpcClient(clazz);
    }
}
