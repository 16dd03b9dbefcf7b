/*
 * Callback with one method that receives a result of type T.
 */
package cn.com.selnovel.rpc.http.h5;

public interface GHBDataCallback<T> {
    void onResponse(T data);
}
