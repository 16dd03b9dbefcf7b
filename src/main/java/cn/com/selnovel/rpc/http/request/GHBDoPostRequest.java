/*
 * A request whose body is a GHBBaseParam, created in the constructor so that _requestBody is set
 * from the start.
 */
package cn.com.selnovel.rpc.http.request;

/**
 * 请求体为GHBBaseParam的请求
 */
public class GHBDoPostRequest extends GHBBaseRequest<GHBBaseParam> {
    public GHBDoPostRequest() {
        super();
        // The new GHBBaseParam's header and body are still null until the caller fills them.
        _requestBody = new GHBBaseParam<>();
    }
}
