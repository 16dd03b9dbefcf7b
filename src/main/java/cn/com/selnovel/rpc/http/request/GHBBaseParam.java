/*
 * Pairs a request header with a body of any type; both start null.
 */
package cn.com.selnovel.rpc.http.request;

public class GHBBaseParam<T> {
    public GHBRequestHeader header;
    public T body;
}
