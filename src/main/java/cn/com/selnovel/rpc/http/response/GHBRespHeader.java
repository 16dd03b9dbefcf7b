/*
 * Plain holder of the response header's error code, error message and session id, read and written
 * only through its getters and setters with no checks or conversions.
 */
package cn.com.selnovel.rpc.http.response;

/**
 * @描述 ：响应头。errorCode "0" means success; sessionId is the gateway's session for later
 * requests.
 */
public class GHBRespHeader {

    /**
     * All three fields stay null until their setters are called; no defaults are filled in.
     */
    private String errorCode;
    private String errorMessage;
    private String sessionId;

    public GHBRespHeader() {
    }

    public String getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(String errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public void setErrorMessage(String errorMessage) {
        this.errorMessage = errorMessage;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }
}
