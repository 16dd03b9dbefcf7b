/*
 * Serves camera-based requests from an H5 page: bank card scanning, ID card scanning, face
 * liveness capture, and a follow-up call that reports a liveness outcome back to the recognition
 * service. handleEvent maps each bridge action to one of these paths. The scan and liveness paths
 * first check runtime permissions, asking for them on Android M and later. They then call the
 * GHBLansaTecServiceImpl singleton, configured through chained setters, and its callback returns
 * the result to the page through the bridge context. After an OCR result is sent, the folder
 * holding the cached image is deleted. Static factories describe the plugin for registration, with
 * "page" as the default scope.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.ocr.GHBThreeSdkConfig;
import cn.com.selnovel.rpc.http.ocr.impl.GHBLansaTecServiceImpl;
import cn.com.selnovel.rpc.http.utils.GHBLog;
import cn.com.selnovel.rpc.http.utils.GHBPermission;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * ClassName : GHBOcrPlugin
 * Description : OCR识别等模块能力
 */
public class GHBOcrPlugin extends GHBH5Plugin {

    private static final String TAG = "GHBOcrPlugin";

    private static final String SCOPE = "page";
    /**
     * Action names this plugin answers. The same array feeds the plugin config, the bean and the
     * event filter, so all three registrations list identical events; handleEvent matches on these
     * strings, not on their order.
     */
    private static final String[] EVENTS = {"ghb_ocrBankCard", "ghb_ocrIDCard", "ghb_getLivess",
            "ghb_getLivessResult"};
    /**
     * Built once from EVENTS by the inherited merge helper and passed to H5PluginConfig as its api
     * value.
     */
    private static final String API = merge(EVENTS);

    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    public static H5PluginConfig getPluginConfig(String scope) {
        return new H5PluginConfig("android-phone-wallet-nebula", GHBOcrPlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    /**
     * Carries the same class name, bundle name and events as getPluginConfig, so both registration
     * forms describe the same plugin.
     */
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean bean = new GHBH5PluginBean();
        bean.setClassName(GHBOcrPlugin.class.getName());
        bean.setBundleName("android-phone-wallet-nebula");
        bean.setScope(scope);
        bean.setEvents(EVENTS);
        return bean;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Copies the fixed-size array view into its own ArrayList, so the filter gets a list that
        // is not backed by the static EVENTS array.
        List<String> list = new ArrayList<>(Arrays.asList(EVENTS));
        filter.setEventsList(list);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        String operationType = event.getAction();
        // Actions are mapped in two steps, string to flag and flag to handler; an action outside
        // EVENTS keeps -1 and reaches no handler.
        int flag = -1;
        switch (operationType) {
            case "ghb_ocrBankCard":
                flag = 0;
                break;
            case "ghb_ocrIDCard":
                flag = 1;
                break;
            case "ghb_getLivess":
                flag = 2;
                break;
            case "ghb_getLivessResult":
                flag = 3;
                break;
        }
        switch (flag) {
            case 0:
                openOcr(event, context, 0);
                break;
            case 1:
                openOcr(event, context, 1);
                break;
            case 2:
                getLivess(event, context);
                break;
            case 3:
                GHBLog.debug("执行了活体检测回调");
                hackResult(event, context);
                break;
        }
        // Returns true for every action, including unmatched ones, so every event counts as
        // handled here.
        return true;
    }

    /**
     * mode 0 starts the bank card scan and mode 1 the ID card scan; no other value starts
     * anything.
     */
    private void openOcr(H5Event event, H5BridgeContext context, int mode) {
        Activity activity = event.getActivity();
        // Without an activity, no dialog, no scan and no bridge result follow.
        if (event.getActivity() == null) {
            return;
        }
        String[] permissions = new String[]{Manifest.permission.CAMERA
                , Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.READ_EXTERNAL_STORAGE};
        // Below M, permissions are fixed at install, so nothing can be requested. Each one is
        // checked in order and only the first missing one is reported: with camera granted but
        // write storage missing, the write-storage tip is shown.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_camera_permissions);
            } else if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
            } else if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                showPermissionTips(activity, R.string.h5_no_read_storage_permissions);
            } else {
                if (mode == 0) {
                    showOcrBankCard(event, context);
                } else if (mode == 1) {
                    showIdCardScan(event, context);
                }
            }
        } else {
            // On M and later, if any of the three permissions is missing, all three are requested
            // together under request code 0.
            if (GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED
                    || GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED
                    || GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_EXTERNAL_STORAGE) !=
                    PackageManager.PERMISSION_GRANTED) {
                ((H5BaseActivity) activity).requestPermissions(permissions
                        , 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode
                            , String[] permissions, int[] grantResults) {
                        if (requestCode == 0) {
                            if (permissions != null && grantResults != null) {
                                // The loop is bounded by the shorter array. The first denial in
                                // result order shows its tip and returns without scanning or
                                // sending a bridge result.
                                for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                                    if (permissions[i].equals(Manifest.permission.CAMERA) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionTips(activity, R.string.h5_no_camera_permissions);
                                        return;
                                    } else if (permissions[i].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
                                        return;
                                    } else if (permissions[i].equals(Manifest.permission.READ_EXTERNAL_STORAGE) && grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                                        showPermissionTips(activity, R.string.h5_no_read_storage_permissions);
                                        return;
                                    }
                                }
                                // Reached only when none of the three permissions was denied; if
                                // either array is null, nothing runs.
                                if (mode == 0) {
                                    showOcrBankCard(event, context);
                                } else if (mode == 1) {
                                    showIdCardScan(event, context);
                                }
                            }
                        }
                    }
                });
            } else {
                if (mode == 0) {
                    showOcrBankCard(event, context);
                } else if (mode == 1) {
                    showIdCardScan(event, context);
                }
            }
        }
    }

    /**
     * Camera is requested first, and write storage is requested only after camera is granted. A
     * denial or a cancelled request at either step sends no bridge result.
     */
    private void getLivess(final H5Event event, final H5BridgeContext context) {
        // Unlike openOcr, there is no null check on the activity before it is cast and used.
        H5BaseActivity activity = (H5BaseActivity) event.getActivity();
        // Below M, permissions were granted at install, so capture starts at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(android.Manifest.permission.CAMERA)
                    == PackageManager.PERMISSION_GRANTED) {
                requestWriteExternalPerm(event, context);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.CAMERA}, 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Only the first entry is inspected. An empty grant array, as from a
                        // cancelled request, starts nothing.
                        if (requestCode == 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.CAMERA)
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            requestWriteExternalPerm(event, context);
                        }
                    }
                });
            }
        } else {
            beginLivessFace(event, context);
        }
    }

    /**
     * Second step of the liveness permission chain. It runs only after camera access is confirmed
     * and starts capture once write storage is granted.
     */
    private void requestWriteExternalPerm(final H5Event event, final H5BridgeContext context) {
        H5BaseActivity activity = (H5BaseActivity) event.getActivity();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (activity.checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                beginLivessFace(event, context);
            } else {
                activity.requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 0 && grantResults.length > 0 && permissions[0].equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                            beginLivessFace(event, context);
                        }
                    }
                });
            }
        } else {
            beginLivessFace(event, context);
        }
    }

    private void beginLivessFace(H5Event event, H5BridgeContext context) {
        startLive(event, context);
    }

    private void startLive(final H5Event event, final H5BridgeContext context) {
        Activity activity = event.getActivity();
        // The service is a shared singleton, so the licence and image option are set again before
        // each call rather than relied on from earlier calls.
        GHBLansaTecServiceImpl.getInstance().setSdkLicence(GHBThreeSdkConfig.OCR_LICENCE)
                .setSaveImage(false)
                .setFaceConfig(3, 8, 2, 1.0f, "")
                .getFaceLive(activity, result -> {
                    // The liveness result is forwarded unchanged; unlike the OCR paths, no cached
                    // image is deleted here.
                    context.sendBridgeResult(result);
                });
    }

    public void hackResult(H5Event event, final H5BridgeContext context) {
        Activity activity = event.getActivity();
        JSONObject param = event.getParam();
        // Both values come from the page's parameters; isResultPage falls back to false when
        // absent.
        int resultCode = H5Utils.getInt(param, "resultCode");
        boolean isResultPage = H5Utils.getBoolean(param, "isResultPage", false);
        GHBLansaTecServiceImpl.getInstance().setSdkLicence(GHBThreeSdkConfig.OCR_LICENCE)
                .setFaceHack(activity, resultCode, isResultPage);
        // An empty object is sent right after the service call, so the page is answered without
        // waiting on any outcome.
        context.sendBridgeResult(new JSONObject());
    }

    private void showOcrBankCard(H5Event event, H5BridgeContext context) {
        Activity activity = event.getActivity();
        GHBLansaTecServiceImpl.getInstance()
                .setSdkLicence(GHBThreeSdkConfig.OCR_LICENCE)
                .setSaveImage(false)
                .getBankCardInfo(activity, result -> {
                    // The result is sent to the page first; the folder named by its path is
                    // deleted afterwards.
                    context.sendBridgeResult(result);
                    deleteCacheImage(result, "bankcard.jpg");
                });
    }

    /**
     * 身份证识别
     * 0--身份证人像面；1--身份证国徽面
     */
    public void showIdCardScan(H5Event event, H5BridgeContext context) {
        Activity activity = event.getActivity();
        // scanType chooses the card side.
        String scanType = H5Utils.getString(event.getParam(), "scanType");
        // A missing or empty scanType ends the call without a bridge result, so the page gets no
        // reply.
        if (TextUtils.isEmpty(scanType)) {
            return;
        }
        // Only the exact value "0" selects the portrait side; any other non-empty value, such as
        // "1" or "2", takes the emblem-side branch.
        if (!TextUtils.isEmpty(scanType) && "0".equals(scanType)) {
            GHBLansaTecServiceImpl.getInstance()
                    .setSdkLicence(GHBThreeSdkConfig.OCR_LICENCE)
                    .setSaveImage(false)
                    .getIdCardFrontInfo(activity, result -> {
                        context.sendBridgeResult(result);
                        deleteCacheImage(result, "idcard.jpg");
                    });
        } else {
            GHBLansaTecServiceImpl.getInstance()
                    .setSdkLicence(GHBThreeSdkConfig.OCR_LICENCE)
                    .setSaveImage(false)
                    .getIdCardVersoInfo(activity, result -> {
                        context.sendBridgeResult(result);
                        deleteCacheImage(result, "idcard.jpg");
                    });
        }
    }

    /**
     * Shows a dialog with the given title and a single confirm button that dismisses it; with a
     * null activity, nothing is shown.
     */
    private void showPermissionTips(Activity mContext, int resId) {
        if (mContext != null) {
            GHBBaseDialog.Builder builder = new GHBBaseDialog.Builder(mContext);
            builder.setTitle(resId);
            builder.setRightButton(R.string.confirm, ((dialog, which) -> {
                dialog.dismiss();
            })).create().show();
        }
    }

    /**
     * 删除本地缓存图片
     */
    private void deleteCacheImage(JSONObject jo, String fileName) {
        // Expects the result JSON to hold a "result" object with a "path" string. Removing the
        // file name leaves its folder: "/a/ocr/bankcard.jpg" becomes "/a/ocr/". String.replace
        // removes every occurrence of the name.
        String path = jo.getJSONObject("result").getString("path");
        String realPath = path.replace(fileName, "");
        File file = new File(realPath);
        deleteAllFiles(file);  // 删除完里面所有内容
    }

    /**
     * Recursive delete. Children are removed before their parent folder, because File.delete only
     * removes empty directories.
     */
    private void deleteAllFiles(File root) {
        File files[] = root.listFiles();
        try {
            if (files != null) {
                for (File f : files) {
                    if (f.isDirectory()) { // 判断是否为文件夹
                        deleteAllFiles(f);
                        f.delete();
                    } else {
                        if (f.exists()) { // 判断是否存在
                            // For a plain file, listFiles returns null, so this nested call goes
                            // straight to root.delete and removes the file itself.
                            deleteAllFiles(f);
                            f.delete();
                        }
                    }
                }
            }
            // Deletes the root after its contents, so the whole folder taken from the result path
            // is removed, not only the files inside it.
            root.delete();
        } catch (Exception e) {
            // Any exception, such as a SecurityException from the file system, is printed and
            // swallowed, and the remaining entries at this level are skipped.
            e.printStackTrace();
        }
    }
}
