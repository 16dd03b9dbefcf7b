/*
 * Builds the authority-list request as a GHBDoPostRequest with the same operation type that
 * HepRpcClient declares, a header taken from the session and the body the caller gives.
 */
package cn.com.selnovel.rpc.http;

import android.content.Context;

import cn.com.selnovel.rpc.http.request.GHBBaseRequest;
import cn.com.selnovel.rpc.http.request.GHBDoPostRequest;
import cn.com.selnovel.rpc.http.request.body.Ats11072ReqBody;

/**
 * 网络请求 Model 类
 */
public final class RpcRequestModel {

    /**
     * 获取权限列表请求
     * operationType:com.selnovel.getAuthorityList
     */
    public static GHBBaseRequest ats11072Request(Context context, Ats11072ReqBody body) {
        GHBDoPostRequest ghbBaseRequest = new GHBDoPostRequest();
        ghbBaseRequest.setOperationType("com.selnovel.getAuthorityList");
        CommonHeader headerBase = setHeader();
        ghbBaseRequest._requestBody.header = headerBase;
        // These setters run on the header after it is attached, so they write into the request's
        // own header object.
        ghbBaseRequest._requestBody.header.setLogScene("010101");
        ghbBaseRequest._requestBody.header.setTransCode("getAuthorityList");
        ghbBaseRequest._requestBody.body = body;
        return ghbBaseRequest;
    }

    /**
     * Starts from the session's stored header, or a new CommonHeader when none exists, then
     * overwrites sessionId and deviceNo on each call.
     */
    private static CommonHeader setHeader() {
        CommonHeader headerBase = GHBSession.getInstance().getRequestHeader(CommonHeader.class);
        if (headerBase == null) {
            headerBase = new CommonHeader();
        }
        headerBase.setSessionId(GHBSession.getInstance().getSessionId());
        headerBase.setDeviceNo(GHBDeviceUtil.getUtdid(GHBUtil.getApplicationContext()));
        return headerBase;
    }
}
