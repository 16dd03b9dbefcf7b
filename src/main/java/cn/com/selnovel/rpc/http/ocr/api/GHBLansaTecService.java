/*
 * Shared constants for ID-card scans; the front and verso codes are used as activity request
 * codes.
 */
package cn.com.selnovel.rpc.http.ocr.api;

public abstract class GHBLansaTecService implements ILansaTecService {

    public static final int CODE_ID_CARD_VERSO = 10002;
    public static final int CODE_ID_CARD_FRONT = 10003;
    public static final int REQUEST_CODE_ID_CARD_ACTIVITY = 10099;


}
