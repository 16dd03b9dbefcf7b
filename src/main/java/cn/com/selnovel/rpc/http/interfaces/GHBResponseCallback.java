/*
 * Generic callback that receives either a parsed response or a failure code with its message.
 */
package cn.com.selnovel.rpc.http.interfaces;

public interface GHBResponseCallback<T> {

    void onFailure(int code, String msg);

    void onResponse(T response);

}
