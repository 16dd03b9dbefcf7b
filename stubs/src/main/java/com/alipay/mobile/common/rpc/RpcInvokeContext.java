// Stand-in for the mPaaS RPC RpcInvokeContext: a small working replacement written from this SDK's callers.
// Settings of one RPC proxy: the connect and read timeout of its calls.
package com.alipay.mobile.common.rpc;

public class RpcInvokeContext {
    private volatile long timeout = 30 * 1000;

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    public long getTimeout() {
        return timeout;
    }
}
