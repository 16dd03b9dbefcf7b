/*
 * Puts the OCR and liveness SDK behind ILansaTecService as one process-wide instance whose fields
 * hold the licence and session settings. The chained setters only store values. The scanning
 * methods read those values when called, build a fresh Bulider, register a handler that reshapes
 * the SDK result into a fastjson JSONObject, and start the SDK's activity. ID-card scans use
 * startActivityForResult with the codes from GHBLansaTecService, so a result reaches either the
 * ISdkCallback handler or, when there is no handler, getIdCardInfo(requestCode, data). The
 * IBitmapCallback overloads wrap the ISdkCallback paths and add Bitmaps loaded from the file paths
 * in the result.
 */
package cn.com.selnovel.rpc.http.ocr.impl;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;

import cn.lansatec.jni.IdCardInfo;
import cn.lansatec.libproject.Bulider;
import cn.lansatec.libproject.LansatecBankCardOCRActivity;
import cn.lansatec.libproject.LiveActivity;
import cn.lansatec.libproject.OcrCameraActivity;
import cn.lansatec.libproject.util.Base64Util;
import cn.lansatec.libproject.util.ImgUtil;
import cn.com.selnovel.rpc.http.ocr.GHBThreeSdkConfig;
import cn.com.selnovel.rpc.http.ocr.api.GHBLansaTecService;
import cn.com.selnovel.rpc.http.ocr.api.IBitmapCallback;
import cn.com.selnovel.rpc.http.ocr.api.ILansaTecService;
import cn.com.selnovel.rpc.http.ocr.api.ISdkCallback;
import cn.com.selnovel.rpc.http.utils.GHBImageUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.logging.util.Base64;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

public class GHBLansaTecServiceImpl extends GHBLansaTecService {

    private static final String DEFAULT_AUTHORITIES = "cn.com.selnovel.hep.fileprovider";

    private static final String TAG = "GHBLansaTecServiceImpl";

    private static final int OCR_ID_CARD_VERSO = 0;

    private static final int OCR_ID_CARD_FRONT = 1;

    /**
     * Replaced by init and setSdkLicence; every builder and intent created afterwards reads the
     * current value.
     */
    private String licence = GHBThreeSdkConfig.OCR_LICENCE;

    private String server;
    private String appId;
    private String password;
    /**
     * Liveness defaults, which getFaceLive passes to setLives and setLiveTime unless they are
     * changed through setFaceConfig or the single setters; per the interface docs, liveTime is the
     * timeout for each action in seconds.
     */
    private int liveCount = 3;
    private int liveTime = 8;
    private int liveLevel = 2;
    private float yuz;
    private String livePath;
    private boolean isLiveRandom = true;

    private boolean isLiveReturn = true;

    /**
     * Set to true by setServer whenever the server is non-empty; a later empty or null server does
     * not set it back to false.
     */
    private boolean useServer ;
    /**
     * Passed to each new builder as its bank-card or ID-card flag when a scan starts.
     */
    private boolean saveImage;

    /**
     * Holds the builder from the latest getFaceLive call so that setFaceHack can report to it; it
     * is null until then, and each new session replaces it.
     */
    private Bulider liveBulider;
    private String authorities;

    /**
     * Always returns the single instance created at class load; the private constructor prevents
     * any other.
     */
    public static GHBLansaTecServiceImpl getInstance() {
        return ourInstance;
    }

    private static final GHBLansaTecServiceImpl ourInstance = new GHBLansaTecServiceImpl();

    public void setServer(String server) {
        this.server = server;
        if (!TextUtils.isEmpty(server)) {
            useServer = true;
        }
    }

    private GHBLansaTecServiceImpl() {
    }

    @Override
    public ILansaTecService init(String co_debug) {
        setSdkLicence(co_debug);
        return this;
    }

    @Override
    public ILansaTecService init(String co_debug, boolean saveImageUrl) {
        // Delegates so the licence still goes through setSdkLicence, then records the save-image
        // flag.
        init(co_debug);
        this.saveImage = saveImageUrl;
        return this;
    }

    @Override
    public ILansaTecService setAuthorities(String authorities) {
        this.authorities = authorities;
        return this;
    }

    @Override
    public ILansaTecService setSdkLicence(String str) {
        licence = str;
        return this;
    }

    @Override
    public ILansaTecService setSaveImage(boolean saveImageUrl) {
        this.saveImage = saveImageUrl;
        return this;
    }

    @Override
    public ILansaTecService setFaceServer(String serverIp, String user, String pwd) {
        // Goes through setServer so that a non-empty address also turns on useServer.
        setServer(serverIp);
        appId = user;
        password = pwd;
        return this;
    }

    /**
     * Replaces five settings at once; they take effect on the next getFaceLive call, not on a
     * session already running.
     */
    @Override
    public ILansaTecService setFaceConfig(int livnum, int timeOut,
                                           int liveLevel, float yuz, String livePath) {
        this.liveCount = livnum;
        this.liveTime = timeOut;
        this.liveLevel = liveLevel;
        this.yuz = yuz;
        this.livePath = livePath;
        return this;
    }

    @Override
    public ILansaTecService setLiveCount(int livnum) {
        liveCount = livnum;
        return this;
    }

    @Override
    public ILansaTecService setLiveTime(int timeOut) {
        liveTime = timeOut;
        return this;
    }

    @Override
    public ILansaTecService setLiveLevel(int liveLevel) {
        this.liveLevel = liveLevel;
        return this;
    }

    @Override
    public ILansaTecService setLivePath(String livePath) {
        this.livePath = livePath;
        return this;
    }

    @Override
    public ILansaTecService setLiveRandom(boolean isLiveRandom) {
        this.isLiveRandom = isLiveRandom;
        return this;
    }

    @Override
    public ILansaTecService setLiveReturn(boolean isLiveReturn) {
        this.isLiveReturn = isLiveReturn;
        return this;
    }

    @Override
    public ILansaTecService getFaceLive(Activity activity, ISdkCallback call) {
        // 活体动作
        ArrayList<Integer> liveActions = new ArrayList<>();
        // These four action codes are passed unchanged to setLives, together with liveCount, the
        // random flag, the return flag and liveLevel.
        liveActions.add(1005);
        liveActions.add(1000);
        liveActions.add(1001);
        liveActions.add(1004);
        liveBulider = new Bulider();
        // The licence, path and liveness fields are read here, so changes made after this call do
        // not reach the session it starts.
        liveBulider.setLicence(licence)
                .setFrontLiveFace((bestFaceImage, token1, frontLiveFaceImage,
                                   token2, originalFaceImage, isAlive) -> {
                    JSONObject jsonObject = new JSONObject();
                    // Any missing image or token, or an empty token, gives a result with an empty
                    // encryptJson and only isAlive set, so consumers must check encryptJson before
                    // splitting it.
                    if (bestFaceImage == null || token1 == null || frontLiveFaceImage == null ||
                            token2 == null || TextUtils.isEmpty(token1) || TextUtils.isEmpty(token2)) {
                        jsonObject.put("encryptJson", "");
                        jsonObject.put("isAlive", isAlive);
                    } else {
                        String bestFaceImageBase64 = Base64Util.encode(bestFaceImage);
                        // Joins the parts as best,token1_front,token2; for example, images that
                        // encode to AAA and BBB with tokens t1 and t2 give AAA,t1_BBB,t2.
                        jsonObject.put("encryptJson", bestFaceImageBase64 + "," +
                                token1 + "_" +
                                Base64Util.encode(frontLiveFaceImage)
                                + "," + token2);
                        jsonObject.put("BestFaceImage", bestFaceImageBase64);
                        jsonObject.put("isAlive", isAlive);
                        jsonObject.put("errorCode", 0);
                        // On this path these three keys always hold the string 0, while errorCode
                        // holds the number 0.
                        jsonObject.put("originalFaceImage", "0");
                        jsonObject.put("livessImagArray", "0");
                        jsonObject.put("actionArray", "0");
                    }

                    // Called on both branches, so the callback sees every result the SDK delivers,
                    // including failed ones.
                    call.call(jsonObject);
                })
                .isServerLive(true)
                .isFrontHack(false)
                .isResultPage(true)
                .setPublicFilePath(livePath)
                .setLives(liveActions, liveCount, isLiveRandom, isLiveReturn, liveLevel)
                .setLiveTime(liveTime)
                .startActivity(activity, LiveActivity.class);
        return this;
    }

    @Override
    public ILansaTecService setFaceHack(Activity activity, int isHack, boolean showPage) {
        // With no earlier getFaceLive there is no builder to report to, so the call does nothing
        // and returns this.
        if (liveBulider == null) {
            return this;
        }
        // isResultPage is assigned on the Bulider class itself, so the value is not limited to
        // liveBulider.
        Bulider.isResultPage = showPage;
        // An isHack of 0 selects the first value pair and any other value selects the second; both
        // pairs go to the SDK unchanged.
        if (isHack == 0) {
            liveBulider.setFaceLiveResult(activity, 10, 1);
        } else {
            liveBulider.setFaceLiveResult(activity, 9, 9);
        }
        return this;
    }

    @Override
    public ILansaTecService getBankCardInfo(Activity activity, ISdkCallback callback) {
        return getBankCardInfo(activity, true, callback);
    }

    @Override
    public ILansaTecService getBankCardInfo(Activity activity, IBitmapCallback call) {
        // Adapts the ISdkCallback form by loading the card photo from the result's path key; the
        // third argument is always null.
        return getBankCardInfo(activity, true, (jsonObject) -> {
            call.call(jsonObject, ImgUtil.getBitmapByPath(jsonObject.getString("path")), null);
        });
    }

    @Override
    public ILansaTecService getBankCardInfo(Activity activity, boolean isBackCamera, IBitmapCallback call) {
        return getBankCardInfo(activity, isBackCamera, (jsonObject) -> {
            call.call(jsonObject, ImgUtil.getBitmapByPath(jsonObject.getString("path")), null);
        });
    }

    @Override
    public ILansaTecService getBankCardInfo(Activity activity, boolean isBackCamera, ISdkCallback callback) {

        // The licence and save-image flag are read when the scan starts, so later setter calls do
        // not affect it.
        Bulider bilder = new Bulider();
        bilder.setLicence(licence);
        bilder.setBankCardFlag(saveImage);
        bilder.setBankOCRFinished((bankCardInfo, ocrErrorCode) -> {
            // Round-trips the SDK object through fastjson to get a mutable JSONObject with the
            // same property names, then copies cardNum into cardNumber, keeping both keys.
            JSONObject jsonObject = JSONObject.parseObject(JSONObject.toJSONString(bankCardInfo));
            jsonObject.put("cardNumber", H5Utils.getString(jsonObject,"cardNum"));
            callback.call(jsonObject);
        });
        // Started without a request code, so the host activity gets no onActivityResult for this
        // scan; the result is delivered only through the handler set above.
        Intent intent = new Intent(activity, LansatecBankCardOCRActivity.class);
        intent.putExtra("LICENCE", licence);
        activity.startActivity(intent);
        return this;
    }



    /**
     * Returns the image at the path as Base64 JPEG, reduced by bitmap2String to about 70 KB. An
     * empty path or an unreadable image gives an empty string. The bitmap is recycled before
     * returning and never reaches the caller.
     */
    String getImageData(String facePactureFile) {
        if (TextUtils.isEmpty(facePactureFile)) {
            return "";
        }
        String result = "";
        Bitmap bitmap = ImgUtil.getBitmapByPath(facePactureFile);
        if (bitmap != null) {
            result = bitmap2String(bitmap, 70);
            bitmap.recycle();
        }

        return result;
    }

    // 逐步降低 JPEG 质量，直到不超过 bmpSize KB，再转为 Base64
    String bitmap2String(Bitmap bitmap, int bmpSize) {
        String result = null;
        ByteArrayOutputStream baos = null;
        try {
            baos = new ByteArrayOutputStream();

            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            int options = 100;

            // The check counts whole kilobytes by integer division, so with bmpSize 70 up to
            // 72,703 bytes passes. The first pass recompresses at quality 100, and each later pass
            // drops the quality by 10: 90, 80 and so on.
            while (baos.toByteArray().length / 1024 > bmpSize) {
                baos.reset();

                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);

                options -= 10;
            }

            result = Base64.encode(baos.toByteArray());
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (baos != null) {
                    baos.close();
                }
            } catch (Exception e) {
            }
        }
        if (result == null){
            return "";
        }
        return result;
    }

    @Override
    public ILansaTecService getIdCardFrontInfo(Activity activity) {
        // Front scans send ocr_flag 1 with request code 10003; without a handler, the result
        // arrives only through onActivityResult.
        getIdCardInfo(OCR_ID_CARD_FRONT, CODE_ID_CARD_FRONT, activity, null);
        return this;
    }

    @Override
    public ILansaTecService getIdCardFrontInfo(Activity activity, ISdkCallback callback) {
        getIdCardInfo(OCR_ID_CARD_FRONT, CODE_ID_CARD_FRONT, activity, callback);
        return this;
    }

    @Override
    public ILansaTecService getIdCardFrontInfo(Activity activity, IBitmapCallback call) {
        getIdCardFrontInfo(activity, (jsonObject) -> {
            // Front results carry the Base64 card image, which is decoded into the third argument.
            // The photo's path is in the SDK's result, under "result".
            call.call(jsonObject, ImgUtil.getBitmapByPath(jsonObject.getJSONObject("result").getString("path")),
                    ImgUtil.jpgByteArrayToBitmap(Base64Util.decode(jsonObject.getString("cardImage"))));
        });
        return this;
    }

    @Override
    public ILansaTecService getIdCardVersoInfo(Activity activity) {
        // Verso scans send ocr_flag 0 with request code 10002.
        getIdCardInfo(OCR_ID_CARD_VERSO, CODE_ID_CARD_VERSO, activity, null);
        return this;
    }

    @Override
    public ILansaTecService getIdCardVersoInfo(Activity activity, ISdkCallback callback) {
        getIdCardInfo(OCR_ID_CARD_VERSO, CODE_ID_CARD_VERSO, activity, callback);
        return this;
    }

    @Override
    public ILansaTecService getIdCardVersoInfo(Activity activity, IBitmapCallback call) {
        getIdCardVersoInfo(activity, (jsonObject) -> {
            // No second image is produced for the verso, so the third argument is null.
            call.call(jsonObject, ImgUtil.getBitmapByPath(jsonObject.getJSONObject("result").getString("path")), null);
        });
        return this;
    }

    /**
     * Shared launcher for both card sides. ocrFlag goes to the camera activity as the ocr_flag
     * extra and also chooses which side the handler reports, and ocrCode becomes the request code.
     * A null callback leaves the builder without a handler, so the caller reads the result with
     * getIdCardInfo(requestCode, data).
     */
    public void getIdCardInfo(int ocrFlag, int ocrCode, Activity activity,
                              ISdkCallback callback) {
        Bulider bilder = new Bulider();
        bilder.setLicence(licence);
        bilder.setIDCardFlag(saveImage);
        if (callback != null) {
            bilder.setIDCardOCRFinished((front, back) -> {
                // Only the side that matches ocrFlag is reported. If the SDK gives null for that
                // side, the callback is not called at all.
                if (null != front && ocrFlag == OCR_ID_CARD_FRONT ){
                    GHBLog.debug("身份证正面返回数据：" + front.toString());
                    JSONObject frontJson = JSON.parseObject(front.toString());
                    JSONObject resultJson = new JSONObject();
                    Bitmap bitmapByPath = ImgUtil.getBitmapByPath(frontJson.getString("path"));
                    String pictureStr = "";
                    // An unreadable image leaves both image keys as empty strings instead of
                    // failing.
                    if (bitmapByPath != null){
                        pictureStr = GHBImageUtil.bitmap2String(bitmapByPath);
                    }
                    resultJson.put("result",frontJson);
                    // cardImage and idFaceImage carry the same encoded picture, while the raw SDK
                    // fields, including the path that the bitmap overloads read, stay under
                    // result.
                    resultJson.put("cardImage",pictureStr);
                    resultJson.put("idFaceImage",pictureStr);
                    GHBLog.debug("身份证正面返回前端H5数据："+resultJson.toString());
                    callback.call(resultJson);
                }
                if (null != back && ocrFlag == OCR_ID_CARD_VERSO){
                    GHBLog.debug("身份证反面返回数据：" + back.toString());
                    JSONObject backJson = JSON.parseObject(back.toString());
                    JSONObject resultJson = new JSONObject();
                    String pictureStr = GHBImageUtil.bitmap2String(ImgUtil.getBitmapByPath(backJson.getString("path")));
                    resultJson.put("result",backJson);
                    resultJson.put("cardImage",pictureStr);
                    resultJson.put("idFaceImage",pictureStr);
                    GHBLog.debug("身份证反面返回前端H5数据："+resultJson.toString());
                    callback.call(resultJson);
                }
            });
        }
        Intent intent = new Intent(activity, OcrCameraActivity.class);
        intent.putExtra("ocr_flag", ocrFlag);
        // Started for result even when a handler is set, so the host activity also receives
        // onActivityResult with ocrCode.
        activity.startActivityForResult(intent, ocrCode);
    }

    @Override
    public JSONObject getIdCardInfo(int requestCode, Intent data) {
        JSONObject jsonObject = new JSONObject();
        // A null intent gives an empty object and never null, and so does an intent without an
        // idCardInfo extra.
        if (data == null) {
            return jsonObject;
        }

        IdCardInfo info = data.getParcelableExtra("idCardInfo");
        if (info != null) {
            // Round-trips the parcelable through fastjson, then adds the image file path from the
            // filepath_key extra under path.
            jsonObject = JSONObject.parseObject(JSONObject.toJSONString(info));
            jsonObject.put("path", data.getStringExtra("filepath_key"));
        }
        return jsonObject;
    }
}
