/*
 * Bridges an H5 page to two native features: a secure encrypted-input keyboard and a PDF picker
 * whose chosen file comes back as Base64. handleEvent sends each registered bridge action to its
 * handler. The keyboard path builds a fresh NKeyBoardTextField for every show request and sets up
 * its encryption from the page's parameters. It then pushes open, input and close states to the
 * page under the ghb_keyboardInputMsg name. The PDF path checks storage permissions, starts
 * PdfSelectorActivity, and onGetResult answers later through the bridge context saved by the
 * latest event. Activity results reach this plugin only between onInitialize and onRelease.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.extra.pdf.PdfSelectorActivity;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.utils.GHBBase64Util;
import cn.com.selnovel.rpc.http.utils.GHBDensityUtil;
import cn.com.selnovel.rpc.http.utils.GHBJsApiErrorCode;
import cn.com.selnovel.rpc.http.utils.GHBLog;
import cn.com.selnovel.rpc.http.utils.GHBPermission;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.ixdato.safekeyboard.NKeyBoardTextField;
import com.ixdato.safekeyboard.encrypt.EncryptTypeFactory;
import com.ixdato.safekeyboard.interfaces.KeyBoardListener;
import com.ixdato.safekeyboard.interfaces.encrypttype.LoginEncryptionType;
import com.ixdato.safekeyboard.interfaces.encrypttype.TradeEncryptionType;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * Implements OnH5ActivityResult so H5ActivityResultManager can route the PdfSelectorActivity
 * result into onGetResult.
 */
public class GHBPickerPlugin extends GHBH5Plugin implements OnH5ActivityResult {
    private static final String TAG = "GHBPickerPlugin";

    private static final String SCOPE = "page";
    /**
     * The same code starts the selector and is matched in onGetResult, so both sites must keep
     * using this constant.
     */
    private static final int REQUEST_PDF_SELECTOR = 0x10;
    /**
     * Overwritten by every handleEvent call, so onGetResult replies through whichever context
     * arrived last, not necessarily the one that opened the selector.
     */
    private H5BridgeContext bridgeContext;

    /**
     * Feeds the event filter, the plugin config and the bean. A new action needs an entry here and
     * a case in handleEvent. ghb_keyboardInputMsg has no case there; it is the name used when
     * pushing keyboard state to the page.
     */
    private static final String[] EVENTS = {"ghb_showKeyboard", "ghb_hideKeyboard", "ghb_keyboardInputMsg", "h5PagePhysicalBack", "ghb_showPdfSelector"};
    /**
     * Built once from EVENTS and passed as the api argument of every H5PluginConfig this class
     * creates.
     */
    private static final String API = GHBPickerPlugin.merge(EVENTS);

    /**
     * Uses the default "page" scope.
     */
    public static H5PluginConfig getPluginConfig() {
        return GHBPickerPlugin.getPluginConfig(SCOPE);
    }

    public static H5PluginConfig getPluginConfig(String scope) {
        // The bundle name must match the one set in getBean so both registrations describe the
        // same plugin.
        return new H5PluginConfig("android-phone-wallet-nebula", GHBPickerPlugin.class.getName(), scope, API);
    }

    /**
     * Uses the default "page" scope, like getPluginConfig().
     */
    public static GHBH5PluginBean getBean() {
        return GHBPickerPlugin.getBean(SCOPE);
    }

    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean h5PluginBean = new GHBH5PluginBean();
        h5PluginBean.setClassName(GHBPickerPlugin.class.getName());
        h5PluginBean.setBundleName("android-phone-wallet-nebula");
        h5PluginBean.setScope(scope);
        h5PluginBean.setEvents(EVENTS);
        return h5PluginBean;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Copies into an ArrayList because Arrays.asList returns a fixed-size view of EVENTS.
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        // Registration is paired with the removal in onRelease; without it onGetResult is never
        // called.
        H5ActivityResultManager.getInstance().put(this);
    }

    @Override
    public void onRelease() {
        super.onRelease();
        H5ActivityResultManager.getInstance().remove(this);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        // Saved before dispatch so onGetResult can reply to the page after the selector activity
        // returns.
        this.bridgeContext = bridgeContext;
        switch (event.getAction()) {
            case "ghb_showKeyboard":
                showSafeKeyboard(event, bridgeContext);
                break;
            case "ghb_hideKeyboard":
                hideSafeKeyboard(event, bridgeContext);
                break;
            case "h5PagePhysicalBack":
                GHBLog.debug("物理返回键拦截");
                // With no keyboard ever created there is nothing to close, so the container
                // handles the back press.
                if (numEdt == null) {
                    return false;
                }
                // Returning true consumes the back press only while the keyboard is visible; the
                // typed text is cleared before hiding, so reopening starts empty.
                if (numEdt.keyboardIsShow()) {
                    numEdt.clearNkeyboard();
                    numEdt.hideNKeyboard();
                    return true;
                }
                return false;
            case "ghb_showPdfSelector":
                openPdfSelector(event);
                break;
            default:
                break;
        }
        // Every action except the back-key case reports handled, including unknown ones that reach
        // default.
        return true;
    }

    private boolean isSelect = false;
    /**
     * The single live keyboard, null until the first show request and replaced by each later one;
     * hide, back-key and listener code all read it.
     */
    NKeyBoardTextField numEdt;

    int currentIndex = 0;

    private void showSafeKeyboard(final H5Event event, final H5BridgeContext bridgeContext) {
        // Destroying the previous keyboard first leaves one keyboard, with one set of listeners,
        // per plugin.
        if (numEdt != null) {
            numEdt.destoryNKeyboard();
            numEdt = null;
        }
        // The error code here is the string "4", unlike the GHBJsApiErrorCode value used for
        // missing keys below.
        if (event.getActivity() == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("error", "4");
            jsonObject.put("errorMessage", "传入的activity为空");
            if (bridgeContext != null) {
                bridgeContext.sendBridgeResult(jsonObject);
            }
            return;
        }
        numEdt = new NKeyBoardTextField(event.getActivity());

        // Config is reloaded from assets only when the new field reports none loaded.
        if (!numEdt.hasInitConfig()) {
            numEdt.reloadConfigFromAsset();
        }
        JSONObject param = event.getParam();
        // Set before the parameter check, so when param is null numEdt still holds a configured
        // keyboard that was never shown.
        numEdt.setNKeyboardKeyEncryption(true);
        numEdt.setDisableCaptureScreen(true);

        // A null param gets a reply under "result" instead of the "error"/"errorMessage" pair used
        // elsewhere.
        if (param == null) {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("result", "\u4f60\u5012\u662f\u4f20\u53c2\u6570\u554a\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01\uff01");
            if (bridgeContext != null) {
                bridgeContext.sendBridgeResult(jsonObject);
            }
            return;
        }

        String sessionKey;
        // An absent key falls back to a fixed default, but a key sent with an empty or null value
        // stays empty and leads to the missing-parameter reply.
        if (param.containsKey("sessionKey")) {
            sessionKey = param.getString("sessionKey");
        } else {
            sessionKey = "<SESSION_KEY_PLACEHOLDER>";
        }

        String pgeNumY;
        // Same rule as sessionKey; for example pgeNumY sent as "" fails the check below and the
        // page receives MISSING_PARAMETER.
        if (param.containsKey("pgeNumY")) {
            pgeNumY = param.getString("pgeNumY");
        } else {
            pgeNumY = "<PGE_NUM_Y_PLACEHOLDER>";
        }

        if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(pgeNumY)) {
            int encryptType;
            if (param.containsKey("type")) {
                // An absent type means 0, so the trade encryption is chosen.
                encryptType = param.getIntValue("type");
            } else {
                encryptType = 0;
            }

            // Only the login encryption uses keyboard type 2; all trade variants use type 0
            int keyboardType = 0;
            // Cases 0, 1 and default build the same trade encryption with the same key pair. For
            // example type 1 or type 7 both yield trade encryption and keyboard type 0, while type
            // 2 builds login encryption.
            switch (encryptType) {
                case 0: {
                    TradeEncryptionType encryptionType = (TradeEncryptionType) EncryptTypeFactory.generateTradeEncryptionType(
                            "4F061C2182F28F77B8694111BF04794524F163C0A50DA32765C5F2C42D3B364E",
                            "8D108416C09CC92C910DED5A05C37735A2FD93B54C4D712A1B46A2251C2329E0", false, "");
                    if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(pgeNumY)) {
                        encryptionType.setSecondEncryptKey(sessionKey, pgeNumY);
                    }
                    numEdt.setNKeyboardEncryptTypeData(encryptionType);
                }
                break;
                case 1: {
                    TradeEncryptionType encryptionType = (TradeEncryptionType) EncryptTypeFactory.generateTradeEncryptionType(
                            "4F061C2182F28F77B8694111BF04794524F163C0A50DA32765C5F2C42D3B364E",
                            "8D108416C09CC92C910DED5A05C37735A2FD93B54C4D712A1B46A2251C2329E0", false, "");
                    if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(pgeNumY)) {
                        encryptionType.setSecondEncryptKey(sessionKey, pgeNumY);
                    }
                    numEdt.setNKeyboardEncryptTypeData(encryptionType);
                }
                break;
                case 2: {
                    LoginEncryptionType encryptionType = (LoginEncryptionType) EncryptTypeFactory.genereateLoginEncryptionType(
                            "4F061C2182F28F77B8694111BF04794524F163C0A50DA32765C5F2C42D3B364E",
                            "8D108416C09CC92C910DED5A05C37735A2FD93B54C4D712A1B46A2251C2329E0", false, "");
                    if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(pgeNumY)) {
                        encryptionType.setSecondEncryptKey(sessionKey, pgeNumY);
                    }
                    numEdt.setNKeyboardEncryptTypeData(encryptionType);
                    // encryptType is 2 here, so this is the only branch that changes keyboardType
                    // from 0.
                    keyboardType = encryptType;
                }
                break;
                default:
                    TradeEncryptionType encryptionType = (TradeEncryptionType) EncryptTypeFactory.generateTradeEncryptionType(
                            "4F061C2182F28F77B8694111BF04794524F163C0A50DA32765C5F2C42D3B364E",
                            "8D108416C09CC92C910DED5A05C37735A2FD93B54C4D712A1B46A2251C2329E0", false, "");
                    if (!TextUtils.isEmpty(sessionKey) && !TextUtils.isEmpty(pgeNumY)) {
                        encryptionType.setSecondEncryptKey(sessionKey, pgeNumY);
                    }
                    numEdt.setNKeyboardEncryptTypeData(encryptionType);
            }

            // A failure here is only logged; configuration continues and the keyboard is still
            // shown.
            try {
                numEdt.setNkeyboardType(keyboardType);

            } catch (Exception e) {
                e.printStackTrace();
                GHBLog.error(TAG, e.toString());
            }



            //清空玩元键盘
            if (param.containsKey("isClean")) {
                // Clears only when isClean is true; false or absent keeps the field's text.
                boolean clean = param.getBoolean("isClean");
                if (clean) {
                    numEdt.clearNkeyboard();
                }
            }

            //最大输入限制
            if (param.containsKey("maxSize")) {
                // Limits how many characters the keyboard accepts.
                int maxSize = param.getInteger("maxSize");
                numEdt.setNKeyboardMaxInputLength(maxSize);
            }

            // onShow's sendBridgeResult is the reply to ghb_showKeyboard; the other callbacks only
            // push state messages, so the page must listen on ghb_keyboardInputMsg.
            numEdt.setKeyBoardListener(new KeyBoardListener() {
                @Override
                public void onShow(DialogInterface dialog) {
                    JSONObject paramH5 = new JSONObject();
                    //密码布局高度
                    float nKeyboardHigh = numEdt.getNKeyboardHigh();
                    // Height is converted from pixels to dp for the page, so the value depends on
                    // the screen density of event's activity.
                    paramH5.put("height", GHBDensityUtil.px2dp(event.getActivity(), nKeyboardHigh));

                    if (bridgeContext != null) {
                        bridgeContext.sendBridgeResult(paramH5);
                    }

                    //进入开的状态进行传递--看ghb_keyboardInputMsg解释
                    JSONObject paramSend = new JSONObject();
                    // Sends the current length and keyboard text with state "open", so the page
                    // sees any text already present when the keyboard appears.
                    paramSend.put("len", numEdt.length());
                    paramSend.put("pwdKey", numEdt.getNKeyboardText());
                    paramSend.put("InputState", "open");
                    if (bridgeContext != null) {
                        bridgeContext.sendToWeb("ghb_keyboardInputMsg", paramSend, null);
                    }
                }

                @Override
                public boolean onCompleteKeyboardKeepShow() {
                    //进入关闭的状态进行传递--看ghb_keyboardInputMsg解释
                    JSONObject paramSend = new JSONObject();
                    // Same payload as onDismiss, including "reg" from getNKeyboardStrength, so the
                    // page gets the same close message from either path.
                    paramSend.put("len", numEdt.length());
                    paramSend.put("pwdKey", numEdt.getNKeyboardText());
                    paramSend.put("InputState", "close");
                    paramSend.put("reg", numEdt.getNKeyboardStrength());
                    if (bridgeContext != null) {
                        bridgeContext.sendToWeb("ghb_keyboardInputMsg", paramSend, null);
                    }
                    // The library interprets this return value; only the close message is sent
                    // here.
                    return false;
                }

                @Override
                public void onDismiss(DialogInterface dialog) {
                    //进入关闭的状态进行传递--看ghb_keyboardInputMsg解释
                    JSONObject paramSend = new JSONObject();
                    // Close messages carry "reg" while open and input messages do not.
                    paramSend.put("len", numEdt.length());
                    paramSend.put("pwdKey", numEdt.getNKeyboardText());
                    paramSend.put("InputState", "close");
                    paramSend.put("reg", numEdt.getNKeyboardStrength());
                    if (bridgeContext != null) {
                        bridgeContext.sendToWeb("ghb_keyboardInputMsg", paramSend, null);
                    }

                }

                @Override
                public void onConfigLoadSucc() {

                }

                @Override
                public void onKey(int keycode) {

                }
            });

            numEdt.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    //进入输入监听
                    JSONObject paramSend = new JSONObject();
                    // Fires on every text change, so the page gets one "input" message per key
                    // with the new length and keyboard text.
                    paramSend.put("len", numEdt.length());
                    paramSend.put("InputState", "input");
                    paramSend.put("pwdKey", numEdt.getNKeyboardText());
                    if (bridgeContext != null) {
                        bridgeContext.sendToWeb("ghb_keyboardInputMsg", paramSend, null);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });

            // Shown only after encryption, limits and both listeners are set, so the first onShow
            // and keystroke already reach the page.
            numEdt.showNKeyboard();
        } else {
            JSONObject jsonObject = new JSONObject();
            // Reached when sessionKey or pgeNumY ended up empty; no keyboard is shown, though
            // numEdt keeps the created field.
            jsonObject.put("error", GHBJsApiErrorCode.MISSING_PARAMETER);
            jsonObject.put("errorMessage", "缺少参数");
            if (bridgeContext != null) {
                bridgeContext.sendBridgeResult(jsonObject);
            }
        }
    }

    private void hideSafeKeyboard(final H5Event event, final H5BridgeContext bridgeContext) {
        // Without a keyboard the call does nothing and, like the normal path, sends no bridge
        // reply.
        if (numEdt == null) {
            return;
        }
        JSONObject param = event.getParam();
        // Param is optional here; isClean true wipes the text before hiding.
        if (param != null && param.containsKey("isClean")) {
            boolean clean = param.getBoolean("isClean");
            if (clean) {
                numEdt.clearNkeyboard();
            }
        }
        numEdt.hideNKeyboard();
    }


    private void openPdfSelector(H5Event event) {
        // Returns without any bridge reply, so the page gets no answer when no activity is
        // attached.
        if (event.getActivity() == null) {
            return;
        }
        Activity activity = event.getActivity();
        String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"};
        // Below Android M each permission is checked in turn, so a missing write permission is
        // reported before read is considered.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (GHBPermission.checkPermissionlowVersion(activity, "android.permission.WRITE_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
            } else if (GHBPermission.checkPermissionlowVersion(activity, "android.permission.READ_EXTERNAL_STORAGE") != PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_read_storage_permissions);
            } else {
                Intent intent = new Intent(activity, PdfSelectorActivity.class);
                activity.startActivityForResult(intent, REQUEST_PDF_SELECTOR);
            }
        } else {
            int writeStorage = GHBPermission.checkPermissionlowVersion(activity, "android.permission.WRITE_EXTERNAL_STORAGE");
            int readStorage = GHBPermission.checkPermissionlowVersion(activity, "android.permission.READ_EXTERNAL_STORAGE");
            // Both permissions granted opens the selector at once; otherwise they are requested at
            // runtime through the container activity.
            if (writeStorage == PackageManager.PERMISSION_GRANTED && readStorage == PackageManager.PERMISSION_GRANTED) {
                Intent intent = new Intent(activity, PdfSelectorActivity.class);
                activity.startActivityForResult(intent, REQUEST_PDF_SELECTOR);
            } else {
                H5BaseActivity h5Activity = (H5BaseActivity) activity;
                // Request code 0 is matched in the callback below.
                h5Activity.requestPermissions(permissions, 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Nothing happens if either array is null or the code differs, so the page
                        // gets no reply in that case.
                        if (requestCode == 0 && permissions != null && grantResults != null) {
                            // Stops at the first denied storage permission and shows its tip;
                            // entries for other permissions are ignored.
                            for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                                if (permissions[i].equals("android.permission.WRITE_EXTERNAL_STORAGE")) {
                                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
                                        return;
                                    }
                                } else if (permissions[i].equals("android.permission.READ_EXTERNAL_STORAGE")) {
                                    if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionTips(activity, R.string.h5_no_read_storage_permissions);
                                        return;
                                    }
                                }
                            }
                            // Reached only when no listed storage permission in the result was
                            // denied.
                            Intent intent = new Intent(activity, PdfSelectorActivity.class);
                            activity.startActivityForResult(intent, REQUEST_PDF_SELECTOR);
                        }
                    }
                });
            }
        }
    }

    private void showPermissionTips(final Activity activity, int resId) {
        // With a null activity no dialog is shown and the caller gets no other signal.
        if (activity != null) {
            GHBBaseDialog.Builder builder = new GHBBaseDialog.Builder(activity);
            builder.setTitle(resId);
            // The confirm button only closes the dialog; it does not retry the request.
            builder.setRightButton(R.string.confirm, (dialog, which) -> {
                dialog.dismiss();
            }).create().show();
        }
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent data) {
        // Only the selector's code is handled; other results from the shared manager are ignored.
        switch (requestCode) {
            case REQUEST_PDF_SELECTOR:
                // resultCode is not examined, so any non-null data is taken as a selection and its
                // "path" extra is read.
                if (data != null) {
                    String path = data.getStringExtra("path");
                    new File(path);
                    try {
                        // The file at path is encoded to Base64 and sent as "data". If encoding
                        // throws, the trace is printed and the page gets no reply.
                        String imageBase64 = GHBBase64Util.imageToBase64(path);
                        if (bridgeContext != null) {
                            JSONObject param = new JSONObject();
                            param.put("data", imageBase64);
                            bridgeContext.sendBridgeResult(param);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // A null Intent is only logged, so the page waiting on ghb_showPdfSelector
                    // gets no result.
                    GHBLog.debug("传过来的Intent为空");
                }
                break;
            default:
                break;
        }
    }

}
