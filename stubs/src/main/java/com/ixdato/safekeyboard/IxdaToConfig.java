// Stand-in for the ixdato safe keyboard SDK's IxdaToConfig: a small working replacement written from this SDK's callers.
// Reports the result of the licence check made by NKeyBoardTextField.setNlicenseKey. The stand-in
// refuses every key, so the status is never 0 (accepted).
package com.ixdato.safekeyboard;

public final class IxdaToConfig {

    static final int STATUS_NOT_SET = -1;
    static final int STATUS_REFUSED = 1;

    private static int statusCode = STATUS_NOT_SET;
    private static String statusInfo = "licence not set";

    private IxdaToConfig() {
    }

    public static int getStatusCode() {
        return statusCode;
    }

    public static String getStatusInfo() {
        return statusInfo;
    }

    static void setStatus(int code, String info) {
        statusCode = code;
        statusInfo = info;
    }
}
