/*
 * Holds per-process login and security state in one lazily created singleton. The state is user
 * info as a JSON object, a session id and key, two strings named smX and smY, and a request header
 * kept as JSON text. Every field is volatile, so each getter sees the latest set from any thread,
 * but each field is updated on its own.
 */
package cn.com.selnovel.rpc.http;

import cn.com.selnovel.rpc.http.request.GHBRequestHeader;

import com.alibaba.fastjson.JSONObject;

public class GHBSession {

    private volatile JSONObject userInfo;
    // 设备ID，公私钥匙相关

    private volatile String sessionId, sessionKey;

    private volatile String smX;
    private volatile String smY;
    /**
     * Kept serialized, so each read builds a fresh header object. Changing that object does not
     * change the session until setRequestHeader is called again.
     */
    private volatile String requestHeader;


    private GHBSession() {
        userInfo = new JSONObject();
    }

    public static GHBSession getInstance() {
        return Holder.INSTANCE;
    }

    public JSONObject getUserInfo() {
        // Recreates an empty object after setUserInfo(null), so callers never get null.
        if (userInfo == null) {
            userInfo = new JSONObject();
        }
        return userInfo;
    }

    public void setUserInfo(JSONObject userInfo) {
        this.userInfo = userInfo;
    }

    public void clearUserInfo() {
        if (userInfo != null) {
            // Clears in place, so any reference a caller already holds also becomes empty.
            userInfo.clear();
        } else {
            userInfo = new JSONObject();
        }
    }

    public boolean isLogin() {
        // Logged in means userInfo has at least one entry, so clearUserInfo or a null user info
        // logs out.
        return !getUserInfo().isEmpty();
    }


    public <T extends GHBRequestHeader> T getRequestHeader(Class<T> clazz) {
        if (requestHeader == null) {
            requestHeader = "";
        }
        return JSONObject.parseObject(requestHeader, clazz);
    }

    public void setRequestHeader(GHBRequestHeader requestHeader) {
        this.requestHeader = JSONObject.toJSONString(requestHeader);
    }

    public String getSmX() {
        return smX;
    }

    public void setSmX(String smX) {
        this.smX = smX;
    }

    public String getSmY() {
        return smY;
    }

    public void setSmY(String smY) {
        this.smY = smY;
    }

    public String getSessionKey() {
        return sessionKey;
    }

    public void setSessionKey(String sessionKey) {
        this.sessionKey = sessionKey;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, on the first getInstance call, under
     * class-initialisation locking.
     */
    private static class Holder {
        private static final GHBSession INSTANCE = new GHBSession();
    }

}
