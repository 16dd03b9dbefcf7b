// Stand-in for the lansatec OCR/liveness SDK's Bulider: a small working replacement written from this SDK's callers.
// Collects the settings and listeners of a scan. The project starts the scan activities itself, so
// everything is kept in static fields where those activities find it. The licence check refuses
// every key: the activities stop there and no listener is ever called.
package cn.lansatec.libproject;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Map;

public class Bulider {

    /** Whether the liveness screen shows its own result page. */
    public static boolean isResultPage;

    static String licence;
    static FrontLiveFaceListener frontLiveFaceListener;
    static BankOCRFinishedListener bankOCRFinishedListener;
    static IDCardOCRFinishedListener idCardOCRFinishedListener;
    static boolean serverLive;
    static boolean frontHack;
    static String publicFilePath;
    static ArrayList<Integer> liveActions;
    static int liveCount;
    static boolean liveRandom;
    static boolean liveReturn;
    static int liveLevel;
    static int liveTime;
    static boolean bankCardFlag;
    static boolean idCardFlag;

    /** Liveness result: the best face image, tokens and the front image as JPEG bytes. */
    public interface FrontLiveFaceListener {
        void onFrontLiveFace(byte[] bestFaceImage, String token1, byte[] frontLiveFaceImage,
                             String token2, byte[] originalFaceImage, boolean isAlive);
    }

    /** Bank card result: its fields (cardNum, ...) and an error code, 0 for success. */
    public interface BankOCRFinishedListener {
        void onBankOCRFinished(Map<String, String> bankCardInfo, int ocrErrorCode);
    }

    /** ID card result: the JSON of the front or of the back side, the other one null. */
    public interface IDCardOCRFinishedListener {
        void onIDCardOCRFinished(org.json.JSONObject front, org.json.JSONObject back);
    }

    /**
     * Whether the licence key is accepted. The stand-in accepts no key.
     */
    static boolean licenceAccepted(String key) {
        return false;
    }

    public Bulider setLicence(String licence) {
        Bulider.licence = licence;
        return this;
    }

    public Bulider setFrontLiveFace(FrontLiveFaceListener listener) {
        frontLiveFaceListener = listener;
        return this;
    }

    public Bulider isServerLive(boolean serverLive) {
        Bulider.serverLive = serverLive;
        return this;
    }

    public Bulider isFrontHack(boolean frontHack) {
        Bulider.frontHack = frontHack;
        return this;
    }

    public Bulider isResultPage(boolean resultPage) {
        isResultPage = resultPage;
        return this;
    }

    public Bulider setPublicFilePath(String path) {
        publicFilePath = path;
        return this;
    }

    public Bulider setLives(ArrayList<Integer> actions, int count, boolean random, boolean returnResult,
                            int level) {
        liveActions = actions;
        liveCount = count;
        liveRandom = random;
        liveReturn = returnResult;
        liveLevel = level;
        return this;
    }

    public Bulider setLiveTime(int seconds) {
        liveTime = seconds;
        return this;
    }

    public Bulider setBankCardFlag(boolean saveImage) {
        bankCardFlag = saveImage;
        return this;
    }

    public Bulider setBankOCRFinished(BankOCRFinishedListener listener) {
        bankOCRFinishedListener = listener;
        return this;
    }

    public Bulider setIDCardFlag(boolean saveImage) {
        idCardFlag = saveImage;
        return this;
    }

    public Bulider setIDCardOCRFinished(IDCardOCRFinishedListener listener) {
        idCardOCRFinishedListener = listener;
        return this;
    }

    public void startActivity(Activity activity, Class<?> activityClass) {
        activity.startActivity(new Intent(activity, activityClass));
    }

    /**
     * Reports the server's verdict on a liveness session. Every session ended at the licence
     * refusal, so there is none to report to and nothing happens.
     */
    public void setFaceLiveResult(Activity activity, int resultCode, int hackCode) {
    }
}
