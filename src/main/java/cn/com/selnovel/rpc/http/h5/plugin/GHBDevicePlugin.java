/*
 * Handles JavaScript bridge calls from H5 pages for device features: saving a Base64 picture to
 * the gallery, opening app settings, reporting device and SIM data, copying text, dialing,
 * downloading a PDF as Base64, and picking a photo from the camera or album. handleEvent turns
 * each action name into a number and dispatches to one private handler. Some handlers answer at
 * once through the bridge context; others answer after a permission prompt, a worker thread or an
 * activity result. The photo flow spans several calls: showPhotoDialog stores the event, bridge
 * and crop flag in fields, and permission checks lead to jump, which starts the camera or album
 * with a request code. onGetResult later routes that result through an optional crop to
 * imgCompress, which sends Base64 data through the stored bridge, and this return path works only
 * while onInitialize has registered the plugin with the activity result manager and before
 * onRelease removes it.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Base64;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBDeviceUtil;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.GHBH5Util;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;
import cn.com.selnovel.rpc.http.popupwindow.GHBPhotoPopupWindow;
import cn.com.selnovel.rpc.http.popupwindow.listener.PopupWIndowSelectPhotoListener;
import cn.com.selnovel.rpc.http.utils.GHBBase64Util;
import cn.com.selnovel.rpc.http.utils.GHBCompressUtil;
import cn.com.selnovel.rpc.http.utils.GHBFileUtil;
import cn.com.selnovel.rpc.http.utils.GHBJsApiErrorCode;
import cn.com.selnovel.rpc.http.utils.GHBLog;
import cn.com.selnovel.rpc.http.utils.GHBPdfDownloadUtil;
import cn.com.selnovel.rpc.http.utils.GHBPermission;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.permission.RequestPermissionsResultCallback;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.activity.H5ActivityResultManager;
import com.alipay.mobile.nebula.activity.H5BaseActivity;
import com.alipay.mobile.nebula.activity.OnH5ActivityResult;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements OnH5ActivityResult so the same instance that started the camera, album or crop
 * activity receives its result in onGetResult; the photo flow therefore keeps its per-request
 * state in instance fields rather than passing it along.
 */
public class GHBDevicePlugin extends GHBH5Plugin implements OnH5ActivityResult {
    private static final String TAG = "GHBDevicePlugin";
    private static final String SCOPE = "page";
    /**
     * Set by showPhotoDialog and read later by imgCompress and the activity-result callbacks.
     * h5Bridge is the only way those later steps can answer the page, so a photo result arriving
     * before any showPhotoDialog call finds it null and sends nothing.
     */
    private H5Event h5Event;
    private H5BridgeContext h5Bridge;
    /**
     * Action names this plugin claims. onPrepare registers them, getBean copies them and API is
     * built from them, so a new action must be added here and also be given a number and a case in
     * handleEvent before it does anything.
     */
    private static final String[] EVENTS = {
            "ghb_savePicture",
            "ghb_goToSystemSetting",
            "ghb_getDeviceAndAppInfo",
            "ghb_copyToClipboard",
            "ghb_getSimCardInfo",
            "ghb_getLocationInfo",
            "ghb_callPhoneNumber",
            "ghb_getNativePhoto",
            "ghb_locationServicesEnabled",//定位功能是否可用
            "ghb_openLocationSettings",
            "ghb_downloadPdf",
            "ghb_openFile",
            "ghb_stopPopGesture",
    };

    /**
     * Copies EVENTS into a new ArrayList before handing it to the filter, so the filter gets its
     * own list rather than a view over the static array.
     */
    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        //注册插件处理的事件
        List<String> events = new ArrayList<>(Arrays.asList(EVENTS));
        filter.setEventsList(events);
    }

    /**
     * Static fields initialize in textual order, so this line must stay below EVENTS; placed above
     * it, merge would receive null.
     */
    private static final String API = merge(EVENTS);

    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    /**
     * 配置config.json
     */
    public static H5PluginConfig getPluginConfig(String scope) {
        // Describes the plugin for config.json: the bundle name, this class name, the scope
        // ("page" from the no-argument overload) and the action list held in API.
        return new H5PluginConfig(
                "android-phone-wallet-nebula",
                GHBDevicePlugin.class.getName(), scope, API);
    }

    /**
     * 配置H5PluginContainerService
     */
    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    /**
     * 配置H5PluginContainerService
     */
    public static GHBH5PluginBean getBean(String scope) {
        // Carries the same class, bundle, scope and EVENTS as getPluginConfig, for registration
        // through the container service instead of the config file, so the two should be changed
        // together.
        GHBH5PluginBean bean = new GHBH5PluginBean();
        bean.setClassName(GHBDevicePlugin.class.getName());
        bean.setBundleName("android-phone-wallet-nebula");
        bean.setScope(scope);
        bean.setEvents(EVENTS);
        return bean;
    }

    /**
     * 摄像头回调code
     */
    public static final int REQUEST_CAMERA_CODE = 31;
    /**
     * 相册回调code
     */
    public static final int REQUEST_ALBUM_CODE = 32;
    /**
     * 摄像头裁剪code
     */
    public static final int REQUEST_CAMERA_CLIP_CODE = 33;
    /**
     * 相册裁剪code
     */
    public static final int REQUEST_ALBUM_CLIP_CODE = 34;
    /**
     * Path resolved from the album Uri in albumCallback. It is kept so that albumClip can compress
     * it after a crop that wrote its result back into the same file.
     */
    private String albumAbsolutePath;
    /**
     * Captured from every event in handleEvent and used by the result callbacks, which receive no
     * activity of their own.
     */
    private H5BaseActivity h5BaseActivity;
    /**
     * Set in startPhotoZoom only on the manufacturer-matched branch. albumClip and cameraClip test
     * it to decide whether a cropped file is available on that branch.
     */
    private Uri uriTempFile;//照片uri(小米相机回调)
    private boolean isCut;//是否裁剪
    /**
     * Camera output file created in takePhoto. startPhotoZoom reuses its path, so on the matched
     * branch a later album crop also records this file's path while it is still set.
     */
    private File mTmpFile;//拍照文件
    /**
     * Base64 strings sent back for one pick. Each callback starts with the list empty, and
     * imgCompress appends one entry and sends the whole list, so on these paths the page receives
     * an array with one item.
     */
    private List<String> mImglist;//调用原生相册并返回base64本地图片集合

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        JSONObject param = event.getParam();
        // The cast assumes the container's activity is an H5BaseActivity; the stored value is what
        // the later result callbacks use.
        h5BaseActivity = (H5BaseActivity) event.getActivity();
        // Stays -1 for a name not listed, and any number without a case in the second switch falls
        // to its default branch and runs nothing.
        int action = -1;
        switch (event.getAction()) {
            case "ghb_savePicture":
                action = 0;
                break;
            case "ghb_goToSystemSetting":
                action = 1;
                break;
            case "ghb_getDeviceAndAppInfo":
                action = 2;
                break;
            case "ghb_copyToClipboard":
                action = 3;
                break;
            case "ghb_getSimCardInfo":
                action = 5;
                break;
            case "ghb_getLocationInfo":
                action = 4;
                break;
            case "ghb_callPhoneNumber":
                action = 6;
                break;
            case "ghb_getNativePhoto":
                action = 7;
                break;
            case "ghb_locationServicesEnabled":
                action = 8;
                break;
            case "ghb_openLocationSettings":
                action = 9;
                break;
            case "ghb_downloadPdf":
                action = 10;
                break;
            case "ghb_openFile":
                action = 11;
                break;
            case "ghb_stopPopGesture":
                action = 12;
                break;
            default:
                break;
        }
        switch (action) {
            //保存图片到相册
            case 0:
                savePicture(event.getActivity(), param, bridgeContext);
                break;
            //跳转系统设置
            case 1:
                goSystemSettings(event.getActivity());
                break;
            //获取设备 App信息
            case 2:
                getDeviceInfo(event.getActivity(), bridgeContext);
                break;
            //设置内容到剪贴板
            case 3:
                setClipboard(event.getActivity(), param, bridgeContext);
                break;
            //SIM卡信息
            case 5:
                getSimInfo(event, bridgeContext);
                break;
            //打电话
            case 6:
                callPhone(event, bridgeContext);
                break;
            case 7:
                //检测相机和存储权限
                showPhotoDialog(event, bridgeContext);
                break;
            case 10:
                downloadPdfFile(event, bridgeContext);
                break;
            default:
                break;
        }
        // Returns true for every action, including ones that ran no handler.
        return true;
    }

    //打电话
    private void callPhone(H5Event h5Event, H5BridgeContext bridgeContext) {
        JSONObject param = h5Event.getParam();
        // A missing key and an empty value both give MISSING_PARAMETER, and so does an unusable
        // activity below, so the page cannot tell these three cases apart by error code.
        if (!param.containsKey("phoneNumber")) {
            if (bridgeContext != null) {
                //缺少参数
                bridgeContext.sendBridgeResult(GHBH5Util.getSimpleResult(GHBJsApiErrorCode.MISSING_PARAMETER, "缺少参数"));
            }
            return;
        }
        String phoneNumber = param.getString("phoneNumber");
        if (TextUtils.isEmpty(phoneNumber)) {
            if (bridgeContext != null) {
                //缺少参数
                bridgeContext.sendBridgeResult(GHBH5Util.getSimpleResult(GHBJsApiErrorCode.MISSING_PARAMETER, "缺少参数"));
            }
            return;
        }
        H5BaseActivity activity = (H5BaseActivity) h5Event.getActivity();
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (bridgeContext != null) {
                //缺少参数(activity不可用)
                bridgeContext.sendBridgeResult(GHBH5Util.getSimpleResult(GHBJsApiErrorCode.MISSING_PARAMETER, "缺少参数"));
            }
            return;
        }
        //申请拨打电话权限
        activity.requestPermissions(new String[]{Manifest.permission.CALL_PHONE}, 0,
                new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        // Request code 0 matches the one passed above. An empty grantResults,
                        // which the platform returns when a request is interrupted, ends here
                        // without any bridge result.
                        if (requestCode == 0 && grantResults.length > 0) {
                            if (permissions != null && grantResults != null) {
                                for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                                    String permission = permissions[i];
                                    int grantResult = grantResults[i];
                                    // Only a denied CALL_PHONE is reported, as NO_PERMISSIONS; any
                                    // other denied entry in the arrays is ignored.
                                    if (permission.equals(Manifest.permission.CALL_PHONE) && grantResult != PackageManager.PERMISSION_GRANTED) {
                                        GHBLog.debug("没有获取拨打电话权限");
                                        //13 无权限
                                        JSONObject jsonObject = new JSONObject();
                                        jsonObject.put("error", GHBJsApiErrorCode.NO_PERMISSIONS);
                                        jsonObject.put("errorMessage", "无权限");
                                        if (bridgeContext != null) {
                                            bridgeContext.sendBridgeResult(jsonObject);
                                        }
                                        return;
                                    }
                                }
                            }
                            //拨打电话
                            Intent intent = new Intent(Intent.ACTION_CALL);
                            intent.setData(Uri.parse("tel:" + phoneNumber));
                            // The call starts only after this second check passes. Success is
                            // never reported to the page; only a denial is.
                            if (ActivityCompat.checkSelfPermission(activity, Manifest.permission.CALL_PHONE)
                                    == PackageManager.PERMISSION_GRANTED) {
                                activity.startActivity(intent);
                            }
                        }
                    }
                });
    }

    /**
     * 选择图片(相册或拍照)
     */
    private void showPhotoDialog(H5Event h5Event, H5BridgeContext bridgeContext) {
        // Saved before any validation so that the later camera, album and crop results can answer
        // this call. A newer photo call replaces them, so only the latest caller gets an answer.
        this.h5Event = h5Event;
        this.h5Bridge = bridgeContext;
        JSONObject param = h5Event.getParam();
        if (param == null) {
            if (bridgeContext != null) {
                //缺少参数
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.MISSING_PARAMETER);
                jsonObject.put("errorMessage", "缺少参数");
                bridgeContext.sendBridgeResult(jsonObject);
            }
            return;
        }

        H5BaseActivity activity = (H5BaseActivity) h5Event.getActivity();
        // An unusable activity answers DATA_NOT_EXIST here, while callPhone uses MISSING_PARAMETER
        // for the same case.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (bridgeContext != null) {
                //数据不存在
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                jsonObject.put("errorMessage", "数据不存在");
                bridgeContext.sendBridgeResult(jsonObject);
            }
            return;
        }

        String type = param.getString("type");
        // Each call says whether its picture is cropped.
        isCut = param.getBooleanValue("isCut");
        // An empty type behaves like "2" and shows the chooser. "0" opens the album and "1" the
        // camera, both after a permission check, and any other value ends with no bridge result.
        if (TextUtils.isEmpty(type)) {
            //type不传值,按照统一标准创建pop,只能拍照和相册
            showPhotoList(h5Event, bridgeContext, activity, param);
        } else
            switch (type) {
                case "0"://相册
                    doCheckPermission(h5Event, bridgeContext, activity, 0);
                    break;
                case "1"://拍照
                    doCheckPermission(h5Event, bridgeContext, activity, 1);
                    break;
                case "2"://两者都要
                    showPhotoList(h5Event, bridgeContext, activity, param);
                    break;
                default:
                    break;
            }
    }

    //按照统一标准创建pop,只能拍照和相册
    private void showPhotoList(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity, JSONObject param) {
        // Rereads the same flag that showPhotoDialog has already set from the same param, so the
        // value does not change here.
        isCut = param.getBooleanValue("isCut");
        //按照统一标准创建pop,只能拍照和相册
        GHBPhotoPopupWindow ghbPhotoPopupWindow = new GHBPhotoPopupWindow();
        // Each menu choice goes through doCheckPermission with the event, bridge and activity
        // captured from this call.
        ghbPhotoPopupWindow.createSelectPhotoPopupWindow(activity, new PopupWIndowSelectPhotoListener() {
            //相册
            @Override
            public void jumpToAlbum() {
                doCheckPermission(h5Event, bridgeContext, activity, 0);
            }

            @Override
            public void jumpToSysCamera() {
                doCheckPermission(h5Event, bridgeContext, activity, 1);
            }
        });
    }

    /**
     * 检测是否有相机和相册权限
     *
     * @param type 0:相册 1:照相
     */
    private void doCheckPermission(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity, int type) {
        if (activity == null) {
            return;
        }
        //判断权限
        boolean permissionWrite = PackageManager.PERMISSION_GRANTED == activity.getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, activity.getPackageName());
        boolean permissionCamera = PackageManager.PERMISSION_GRANTED == activity.getPackageManager().checkPermission(Manifest.permission.CAMERA, activity.getPackageName());
        // Storage and camera permissions are both required even for the album, so lacking either
        // one sends the album choice through requestPermission as well.
        if (permissionWrite && permissionCamera) {//拥有存储和拍照权限
            jump(h5Event, bridgeContext, activity, type);
        } else {
            requestPermission(h5Event, bridgeContext, activity, type);
        }
    }

    /**
     * @param type 0:相册 1:拍照
     */
    private void requestPermission(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity, int type) {
        if (activity == null) {
            return;
        }
        String[] permissions = new String[]{
                Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE
        };
        // Before API 23 permissions cannot be requested at runtime, so a missing one is reported
        // with a tip dialog and the error "1". Camera is checked first, so when both permissions
        // are missing only the camera message is sent.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            if (GHBPermission.checkPermissionlowVersion(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) {//无相机权限
                //弹窗提示
                showPermissionTips(activity, R.string.h5_no_camera_permissions);
                bridgeContext.sendBridgeResult(combinationJson(null, "没有访问相机权限", "1"));
            } else if (GHBPermission.checkPermissionlowVersion(activity, permissions[1]) != PackageManager.PERMISSION_GRANTED) {//无相册权限
                //弹窗提示
                showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
                bridgeContext.sendBridgeResult(combinationJson(null, "存储权限未授与", "1"));
            } else {
                jump(h5Event, bridgeContext, activity, type);
            }
        } else {
            // From API 23 both permissions are requested together whenever either is missing. The
            // callback's own permissions parameter shadows the local array, so the loop reads what
            // the system returned.
            if ((GHBPermission.checkPermissionlowVersion(activity, permissions[0]) != PackageManager.PERMISSION_GRANTED) || (GHBPermission.checkPermissionlowVersion(activity, permissions[1]) != PackageManager.PERMISSION_GRANTED)) {
                //当前手机版本大于等于23需要动态申请权限
                activity.requestPermissions(permissions, 0,
                        new RequestPermissionsResultCallback() {
                            @Override
                            public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                                // An empty grantResults ends the flow without a dialog or a bridge
                                // result.
                                if (requestCode == 0 && grantResults.length > 0) {
                                    if (permissions != null && grantResults != null) {
                                        // Walks the returned pairs in request order and stops at
                                        // the first denial, so with both denied only the camera
                                        // message is sent. The page gets NO_CAMERA_ACCESS or
                                        // NO_PHOTO_ALBUM_ACCESS.
                                        for (int i = 0; i < grantResults.length && i < permissions.length; i++) {
                                            String permission = permissions[i];
                                            int grantResult = grantResults[i];
                                            if (permission.equals(Manifest.permission.CAMERA) && grantResult != PackageManager.PERMISSION_GRANTED) {//无相机权限
                                                //弹窗提示
                                                showPermissionTips(activity, R.string.h5_no_camera_permissions);
                                                if (bridgeContext != null) {
                                                    bridgeContext.sendBridgeResult(combinationJson(null, "没有访问相机权限", GHBJsApiErrorCode.NO_CAMERA_ACCESS));
                                                }
                                                return;
                                            } else if (permission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE) && grantResult != PackageManager.PERMISSION_GRANTED) {//无相册权限
                                                //弹窗提示
                                                showPermissionTips(activity, R.string.h5_no_write_storage_permissions);
                                                if (bridgeContext != null) {
                                                    bridgeContext.sendBridgeResult(combinationJson(null, "没有访问相册权限", GHBJsApiErrorCode.NO_PHOTO_ALBUM_ACCESS));
                                                }
                                                return;
                                            }
                                        }
                                        // Reached only when no denial was found among the returned
                                        // pairs, so the chosen album or camera opens.
                                        jump(h5Event, bridgeContext, activity, type);
                                    }
                                }

                            }
                        });
            } else {
                // Both permissions are already granted, so no prompt is shown.
                jump(h5Event, bridgeContext, activity, type);
            }
        }
    }

    //权限提示弹框
    private void showPermissionTips(H5BaseActivity activity, int resouceid) {
        // Shows a title-only dialog with one confirm button that just dismisses it; it neither
        // opens settings nor retries the request.
        GHBBaseDialog.Builder builder = new GHBBaseDialog.Builder(activity);
        builder.setTitle(resouceid);
        builder.setRightButton(R.string.confirm, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                }).create()
                .show();
    }

    private void photoClip(H5BaseActivity activity, Uri uri) {
        // 调用系统中自带的图片剪裁
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        // 下面这个crop=true是设置在开启的Intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        intent.putExtra("scale", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是剪裁图片的宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        intent.putExtra("return-data", true);
        // 启动intent开始剪裁
        activity.startActivityForResult(intent, REQUEST_CAMERA_CLIP_CODE);
    }

    /**
     * 设置裁剪
     *
     * @param activity    H5BaseActivity
     * @param tmpFile     路径
     * @param requestCode 回调code
     */
    private void setCropPhoto(H5BaseActivity activity, File tmpFile, int requestCode) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String fileProviderPath = GHBUtil.getApplicationContext().getPackageName() + ".fileprovider";
            Uri contentUri = FileProvider.getUriForFile(activity, fileProviderPath, tmpFile);
            startPhotoZoom(activity, contentUri, requestCode);
        } else {
            startPhotoZoom(activity, Uri.fromFile(tmpFile), requestCode);
        }
    }

    /**
     * 裁剪图片 action得到方法调用参数
     */
    private void startPhotoZoom(H5BaseActivity activity, Uri uri, int requestCode) {
        //裁剪
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // The read and write grants let the crop activity open the FileProvider content Uri; they
        // are added only on the same API levels that use one.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.putExtra("noFaceDetection", false);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        // 开启裁剪
        intent.putExtra("crop", "true");
        // 对华为宽高比例问题
        if (android.os.Build.MODEL.contains("HUAWEI")) {
            // When the device model string contains the checked brand text, a different aspect
            // pair is used instead of 1:1; other devices get a square crop.
            intent.putExtra("aspectX", 9998);
            intent.putExtra("aspectY", 9999);
        } else {
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
        }
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 200);
        intent.putExtra("outputY", 200);
        //小米剪切
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            // On the manufacturer-matched branch the crop writes back into the input Uri, and
            // uriTempFile records a path for the later callbacks. That path is a new temporary
            // file when no camera file exists yet, and the camera file's own path otherwise. If
            // creating the temporary file throws, uriTempFile keeps whatever value it had before.
            if (mTmpFile == null) {
                try {
                    GHBLog.debug("startPhotoZoom: 裁剪1");
                    uriTempFile = Uri.parse(GHBFileUtil.createTmpFile(activity.getBaseContext()).getAbsoluteFile().getAbsolutePath());
                } catch (IOException e) {
                    e.printStackTrace();
                    GHBLog.error("startPhotoZoom: 裁剪失败");
                }
            } else {
                GHBLog.error("startPhotoZoom: 裁剪2");
                uriTempFile = Uri.parse(mTmpFile.getAbsoluteFile().getPath());
            }
            GHBLog.error("startPhotoZoom: put output uri");
            //保存到原文件
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        } else {
            //其他系统，裁切结果通过转换bitmap后保存文件,然后返回路径在onGetResult处理
            GHBLog.error("startPhotoZoom: 其他系统");
            // On other devices the crop returns a small bitmap in the result's "data" extra.
            // albumClip and cameraClip save it with saveImage before compressing.
            intent.putExtra("return-data", true);
        }
        // Asks the crop activity for JPEG output, passing the format by its enum name string.
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // The result returns to onGetResult under the requestCode passed in,
        // REQUEST_CAMERA_CLIP_CODE or REQUEST_ALBUM_CLIP_CODE, which selects cameraClip or
        // albumClip.
        activity.startActivityForResult(intent, requestCode);
    }

    /*保存裁剪之后的图片数据*/
    public String saveImage(Bitmap bitmap) {
        // Writes into the root of external storage, naming the file with the current time in
        // milliseconds followed by ".jpg".
        File path = new File(Environment.getExternalStorageDirectory().getPath());
        if (!path.exists()) {
            path.mkdir();
        }
        String name = System.currentTimeMillis() + ".jpg";
        File file = new File(path, name);
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            fos.flush();
            fos.close();
            // Returns the saved path on success. On IOException the finally block still closes the
            // stream and the method returns null, which imgCompress turns into a missing file.
            return file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    fos.flush();
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 跳到原生界面
     * 打开照相或相册
     *
     * @param type 0:相册 1:拍照
     */
    private void jump(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity, int type) {
        // Any type other than 0 or 1 does nothing and sends no bridge result.
        switch (type) {
            case 0:
                openAlbum(h5Event, bridgeContext, activity);
                break;
            case 1:
                takePhoto(h5Event, bridgeContext, activity);
                break;
            default:
                break;
        }
    }

    /**
     * 打开照相界面
     */
    private void takePhoto(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity) {
        // Each capture creates a new temp file and keeps it in mTmpFile, where camereCallback and
        // startPhotoZoom look for the picture. The camera writes its full-size image into that
        // file through EXTRA_OUTPUT.
        try {
            Intent aboutCameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            try {
                mTmpFile = GHBFileUtil.createTmpFile(activity);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // File creation failures are only logged above; this check decides between starting
            // the camera and reporting the failure.
            if (mTmpFile != null && mTmpFile.exists()) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    Uri contentUri = FileProvider.getUriForFile(activity,
                            activity.getApplicationContext().getPackageName() + ".fileprovider", mTmpFile);
                    aboutCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, contentUri);
                    aboutCameraIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    aboutCameraIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                } else {
                    aboutCameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTmpFile));
                }
                // The result arrives in onGetResult as REQUEST_CAMERA_CODE. The callback reads the
                // picture from mTmpFile, not from the returned intent.
                activity.startActivityForResult(aboutCameraIntent, REQUEST_CAMERA_CODE);
            } else {
                // A file that could not be created is reported under the album-access error code,
                // with the cause in describe, and is also shown as a toast.
                if (bridgeContext != null) {
                    //没有访问相册权限
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("error", GHBJsApiErrorCode.NO_PHOTO_ALBUM_ACCESS);
                    jsonObject.put("errorMessage", "没有访问相册权限");
                    jsonObject.put("describe", "文件创建失败");
                    jsonObject.put("picDataStr", null);
                    bridgeContext.sendBridgeResult(jsonObject);
                }
                Toast.makeText(activity, "文件创建失败", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 打开相册
     */
    private void openAlbum(H5Event h5Event, H5BridgeContext bridgeContext, H5BaseActivity activity) {
        // ACTION_GET_CONTENT with an image MIME type lets the user pick from any app that supplies
        // images. The chosen Uri comes back to albumCallback through REQUEST_ALBUM_CODE.
        Intent it = new Intent(Intent.ACTION_GET_CONTENT);
        it.setType("image/*");
        activity.startActivityForResult(it, REQUEST_ALBUM_CODE);
    }

    /**
     * 通过路径对图片进行压缩并转成Base64串返回H5
     */
    private void imgCompress(H5BaseActivity activity, String absolutePath) {
        // Answers through the h5Bridge field from the last showPhotoDialog call rather than a
        // parameter, because it runs from activity-result callbacks.
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            if (h5Bridge != null) {
                //数据不存在
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                jsonObject.put("errorMessage", "数据不存在");
                h5Bridge.sendBridgeResult(jsonObject);
            }
            return;
        }

        // A picture that could not be saved has no path.
        File file = new File(absolutePath == null ? "" : absolutePath);
        // A missing file is only logged, so the page gets no answer for this pick.
        if (!file.exists()) {
            GHBLog.error("imgCompress: 文件不存在");
            return;
        }
        //初始化压缩图片类
        GHBCompressUtil compressImageUtil = new GHBCompressUtil(activity);
        // Compresses toward 100 KB and then rejects a Base64 string over 200 KB. A file that
        // reaches the target grows by about a third when encoded, to about 134 KB, and passes.
        try {
            //压缩到100KB并返回文件
            File compressFile = compressImageUtil.compressToFileWithKB(file, 100);
            if (compressFile == null) {
                GHBLog.debug("imgCompress: compressFile为空");
                return;
            }
            //压缩之后转换成Base64串
            String compress = GHBBase64Util.imageToBase64(compressFile.getAbsolutePath());
            //Base64串大于200KB时提示手动压缩
            int length = compress.getBytes().length / 1024;
            // length is in whole KB rounded down. For example, 204,900 bytes gives 200, which is
            // still accepted, while 205,824 bytes gives 201 and is refused with DATA_NOT_EXIST.
            if (length > 200) {
                Toast.makeText(activity, "图片文件太大,请手动压缩", Toast.LENGTH_SHORT).show();
                //返回上层H5
                if (h5Bridge != null) {
                    h5Bridge.sendBridgeResult(GHBH5Util.getSimpleResult(GHBJsApiErrorCode.DATA_NOT_EXIST, "图片文件太大,请手动压缩"));
                }
                return;
            }
            //mImglist根据个数返回响应串数组
            mImglist.add(compress);
            // toArray copies the list, so onGetResult clearing mImglist after this returns does
            // not change the array already placed in the answer.
            JSONObject jsonObject = combinationJson(mImglist.toArray(new String[0]), "成功", GHBJsApiErrorCode.SUCCESS);
            //返回上层H5
            if (h5Bridge != null) {
                h5Bridge.sendBridgeResult(jsonObject);
            } else {
                GHBLog.error("imgCompress: bridgeContext为空");
            }
        } catch (Exception e) {
            e.printStackTrace();
            GHBLog.error("imgCompress: 报错了\t" + e.getMessage());
        }
    }

    /**
     * 下载PDF文件
     */
    private void downloadPdfFile(H5Event h5Event, H5BridgeContext bridgeContext) {
        // A missing or empty url answers DATA_NOT_EXIST at once, before any background work
        // starts.
        JSONObject jsonObject = h5Event.getParam();
        final String path = jsonObject.getString("url");
        if (TextUtils.isEmpty(path)) {
            GHBLog.debug("downloadPdfFile url null");
            if (bridgeContext != null) {
                //数据不存在
                JSONObject object = new JSONObject();
                object.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                object.put("errorMessage", "数据不存在");
                bridgeContext.sendBridgeResult(object);
            }
            return;
        }
        GHBLog.debug("pdf下载地址： " + path);
        TaskScheduleService scheduleService = GHBUtil.getServiceByInterface(TaskScheduleService.class);
        // The download runs on the task schedule service's RPC executor, so the bridge answer is
        // sent from that worker thread rather than the thread that called handleEvent.
        scheduleService.acquireExecutor(TaskScheduleService.ScheduleType.RPC).execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // Any exception thrown inside run, from the download or the encoding, is
                    // logged and answered as DATA_NOT_EXIST. Base64.DEFAULT wraps its output with
                    // newlines, so the returned data string contains line breaks.
                    byte[] bytes = GHBPdfDownloadUtil.download(path);
                    //byte[]转base64String
                    String base64String = Base64.encodeToString(bytes, Base64.DEFAULT);
                    if (bridgeContext != null) {
                        JSONObject object = new JSONObject();
                        object.put("data", base64String);
                        bridgeContext.sendBridgeResult(object);
                    }
                } catch (Exception e) {
                    GHBLog.error(TAG, e.fillInStackTrace().toString());
                    if (bridgeContext != null) {
                        //数据不存在
                        JSONObject object = new JSONObject();
                        object.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                        object.put("errorMessage", "数据不存在");
                        bridgeContext.sendBridgeResult(object);
                    }
                }
            }
        });
    }

    // 获取SIM卡信息
    private void getSimInfo(final H5Event event, final H5BridgeContext bridgeContext) {
        // Answers only when READ_PHONE_STATE is granted; a denial in either branch sends nothing
        // to the page.
        final H5BaseActivity activity = (H5BaseActivity) event.getActivity();
        // Before API 23 a missing permission cannot be requested at runtime, so the call simply
        // ends without reading anything.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            int checkPermission = GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_PHONE_STATE);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                getPhoneInfo(activity, bridgeContext);
            }
        } else {
            int checkPermission = GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_PHONE_STATE);
            if (checkPermission != PackageManager.PERMISSION_GRANTED) {
                activity.requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 0, new RequestPermissionsResultCallback() {
                    @Override
                    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
                        if (requestCode == 0 && grantResults.length > 0) {
                            // Only the first returned entry is checked, which is enough because
                            // exactly one permission was requested.
                            if (permissions[0].equals(Manifest.permission.READ_PHONE_STATE) && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                                getPhoneInfo(activity, bridgeContext);
                            }
                        }
                    }
                });
            } else {
                getPhoneInfo(activity, bridgeContext);
            }
        }
    }

    /**
     * Reads operator and SIM values from TelephonyManager and logs them. It answers with the
     * carrier name, the country code derived below, the SIM ISO country, an empty allowsVOIP and
     * the line number.
     */
    public void getPhoneInfo(Activity activity, H5BridgeContext bridgeContext) {
        TelephonyManager phoneMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
        StringBuffer sb = new StringBuffer();
        sb.append("\nNetworkOperator = " + phoneMgr.getNetworkOperator());
        sb.append("\nNetworkOperatorName = " + phoneMgr.getNetworkOperatorName());
        sb.append("\nSimCountryIso = " + phoneMgr.getSimCountryIso());
        sb.append("\nSimOperator = " + phoneMgr.getSimOperator());
        sb.append("\nSimOperatorName = " + phoneMgr.getSimOperatorName());
        sb.append("\nNetworkCountryIso(IMSI) = " + phoneMgr.getNetworkCountryIso());
        GHBLog.debug("sim", sb.toString());
        JSONObject response = new JSONObject();
        response.put("carrierName", phoneMgr.getNetworkOperatorName());
        // The mobile country code is the first three digits of the network operator (MCC+MNC).
        String networkOperator = phoneMgr.getNetworkOperator();
        // For example, an operator string "12345" gives "123", while a shorter or null value gives
        // an empty string.
        response.put("mobileCountryCode", networkOperator != null && networkOperator.length() >= 3 ? networkOperator.substring(0, 3) : "");
        response.put("isoCountryCode", phoneMgr.getSimCountryIso());
        response.put("allowsVOIP", "");
        response.put("phoneNum", phoneMgr.getLine1Number());
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(response);
        }
    }

    //保存图片到相册
    void savePicture(Activity activity, JSONObject args, H5BridgeContext bridgeContext) {
        // picture may be a data URL. For "data:image/png;base64,AAAA" the comma is found and only
        // "AAAA" is decoded; without a comma indexOf returns -1, so substring starts at 0 and the
        // whole string is used.
        String picture = args.getString("picture");
        JSONObject response = new JSONObject();

        int length = picture.length();
        int i = picture.indexOf(",");
        String substring = picture.substring(i + 1, length);

        if (!GHBBase64Util.isBase64(substring)) {
            if (bridgeContext != null) {
                //数据格式不正确
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.INCORRECT_DATA_FORMAT);
                jsonObject.put("errorMessage", "数据格式不正确");
                bridgeContext.sendBridgeResult(jsonObject);
            }
            return;
        }
        // Targets the DCIM/Camera folder of external storage, naming the file with the current
        // milliseconds and a .png suffix. The folder is not created here, so if it is missing the
        // write throws and the response reports "-1".
        String path = Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_DCIM
                + File.separator + "Camera" + File.separator;
        File file = new File(path, System.currentTimeMillis() + ".png");
        String fileName = file.toString();
        //Base64解码
        byte[] bitmapArray = Base64.decode(substring, Base64.DEFAULT);
        for (int si = 0; si < bitmapArray.length; ++si) {
            if (bitmapArray[si] < 0) {
                bitmapArray[si] += 256;
            }
        }
        OutputStream fout = null;
        try {
            try {
                fout = new FileOutputStream(fileName);
                fout.write(bitmapArray);
                fout.flush();
                fout.close();
                response.put("error", GHBJsApiErrorCode.SUCCESS);
                response.put("errorMessage", "图片存到相册成功");
            } catch (Exception e) {
                e.printStackTrace();
                response.put("error", "-1");
                response.put("errorMessage", "图片存到相册失败");
            }
        } finally {
            //发送广播，将图片插入系统图库
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            // The media-scan broadcast runs in finally, so it is sent even when the write failed;
            // on success it makes the new file visible in the gallery.
            intent.setData(Uri.fromFile(file));
            activity.sendBroadcast(intent);
            if (fout != null) {
                try {
                    fout.flush();
                    fout.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        // Sent only after the write attempt and the broadcast, so the page learns the outcome in
        // one message.
        bridgeContext.sendBridgeResult(response);
    }

    //跳转应用详情设置
    void goSystemSettings(Activity activity) {
        if (Build.VERSION.SDK_INT >= 1) {
            // Opens this app's details page in system settings, addressed by a package: Uri built
            // from the application's package name; no bridge result is sent.
            activity.startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package",
                    activity.getApplicationContext().getPackageName(), null)));
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.startActivity(new Intent().setAction("android.settings.APPLICATION_DETAILS_SETTINGS").setData(Uri.fromParts("package",
                    activity.getApplicationContext().getPackageName(), null)));
        }
    }

    // 获取设备信息
    void getDeviceInfo(Activity activity, H5BridgeContext bridgeContext) {
        String appVersion = GHBDeviceUtil.getVersionName(activity);
        String systemVersion = GHBDeviceUtil.getDeviceSystemVersion();
        String UUID = GHBDeviceUtil.getUtdid(activity);
        String phoneType = GHBDeviceUtil.getDeviceBrand();
        String ip = GHBDeviceUtil.getIpAddress(activity);
        String model = GHBDeviceUtil.getSystemModel();
        JSONObject response = new JSONObject();
        // The version name is prefixed with "v", so "2.3.1" becomes "v2.3.1".
        response.put("appVersion", "v" + appVersion);
        response.put("systemVersion", systemVersion);
        response.put("UUID", UUID);
        response.put("phoneType", phoneType);
        response.put("model", model);
        response.put("os", "Android");
        response.put("ip", ip);
        response.put("isCrack", GHBDeviceUtil.isRoot());
        response.put("isUserNotificationEnable", false);
        response.put("macAdress", GHBDeviceUtil.getMacAddress(GHBUtil.getApplicationContext()));
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(response);
        }
    }

    // 设置内容到剪贴板
    void setClipboard(Activity activity, JSONObject param, H5BridgeContext bridgeContext) {
        // A null param, empty text or missing clipboard service returns without a bridge result,
        // so the page hears back only on success.
        if (param == null) {
            return;
        }
        String copyString = param.getString("copyString");
        if (TextUtils.isEmpty(copyString)) {
            return;
        }
        ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
        if (clipboard == null) {
            return;
        }
        // The label is null, so only the text itself is stored as a plain-text clip.
        ClipData clip = ClipData.newPlainText(null, copyString);
        clipboard.setPrimaryClip(clip);
        if (bridgeContext != null) {
            bridgeContext.sendBridgeResult(GHBH5Util.getSimpleResult(GHBJsApiErrorCode.SUCCESS, "成功设置内容到剪切板"));
        }
    }

    @Override
    public void onGetResult(int requestCode, int resultCode, Intent intent) {
        // Cancelled or failed activities return here with nothing sent, so a page waiting on a
        // photo gets no answer when the user backs out.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        // Request codes 31 to 34 route to the four callbacks, and any other code matches no case.
        switch (requestCode) {
            case REQUEST_ALBUM_CODE:
                albumCallback(intent);
                break;
            case REQUEST_CAMERA_CODE:
                camereCallback();
                break;
            case REQUEST_CAMERA_CLIP_CODE:
                cameraClip(intent);
                break;
            case REQUEST_ALBUM_CLIP_CODE:
                albumClip(intent);
                break;
        }

        //相机和相册回调处理完后清空图片集合
        if (requestCode == REQUEST_CAMERA_CODE || requestCode == REQUEST_ALBUM_CODE) {
            // Runs after the callback above, so the Base64 list has already been sent. Clearing it
            // leaves the list empty for the crop callbacks, which append the cropped picture as
            // the only entry.
            if (mImglist == null) {
                mImglist = new ArrayList<>();
            }
            mImglist.clear();
        }
    }

    /*摄像头回调*/
    private void camereCallback() {
        // Starts a new pick with an empty list; imgCompress later adds the one result.
        if (mImglist == null) {
            mImglist = new ArrayList<>();
        }
        mImglist.clear();
        //处理相机返回值
        if (mTmpFile != null) {
            String absolutePath = mTmpFile.getAbsolutePath();

            GHBLog.debug("相机 absolutePath: " + absolutePath);
            //需要裁剪则裁剪,否则直接压缩
            if (isCut) {
                //裁剪,结果以REQUEST_CAMERA_CLIP_CODE回调
                setCropPhoto(h5BaseActivity, new File(absolutePath), REQUEST_CAMERA_CLIP_CODE);
            } else {
                //压缩图片(100KB)
                imgCompress(h5BaseActivity, absolutePath);
            }
        } else {
            // With no temp file there is no picture to read, so the page gets DATA_NOT_EXIST.
            if (h5Bridge != null) {
                //数据不存在
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                jsonObject.put("errorMessage", "数据不存在");
                h5Bridge.sendBridgeResult(jsonObject);
            }
        }
    }

    /*图库回调*/
    private void albumCallback(Intent intent) {
        if (mImglist == null) {
            mImglist = new ArrayList<>();
        }
        mImglist.clear();

        // A null intent and a null data Uri each answer DATA_NOT_EXIST through the stored bridge.
        if (intent == null) {
            if (h5Bridge != null) {
                //数据不存在
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                jsonObject.put("errorMessage", "数据不存在");
                h5Bridge.sendBridgeResult(jsonObject);
            }
            return;
        }
        Uri uri = intent.getData();
        if (uri == null) {
            if (h5Bridge != null) {
                //数据不存在
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                jsonObject.put("errorMessage", "数据不存在");
                h5Bridge.sendBridgeResult(jsonObject);
            }
            return;
        }
        //处理系统相册点击返回
        if (h5BaseActivity != null) {
            // Resolves the picked Uri to a file path so it can be cropped or compressed as a File.
            albumAbsolutePath = GHBFileUtil.getAbsolutePath(h5BaseActivity.getApplicationContext(), uri);
        }
        // A path that cannot be resolved is only logged, and the page gets no answer.
        if (albumAbsolutePath == null) {
            GHBLog.debug("获取相册选中图片路径失败");
            return;
        }
        GHBLog.debug("相册 absolutePath: " + albumAbsolutePath);
        //需要裁剪则裁剪,否则直接压缩
        if (isCut) {
            // The album file is handed to the crop activity as a File, so on API 24 and later it
            // goes through the FileProvider; setCropPhoto needs a non-null h5BaseActivity.
            GHBLog.debug("onGetResult: 相册，去调用裁剪");
            //裁剪,结果以REQUEST_ALBUM_CLIP_CODE回调
            setCropPhoto(h5BaseActivity, new File(albumAbsolutePath), REQUEST_ALBUM_CLIP_CODE);
        } else {
            //压缩图片(100KB)
            imgCompress(h5BaseActivity, albumAbsolutePath);
        }
    }

    /*图片裁剪--相册*/
    private void albumClip(Intent intent) {
        GHBLog.debug("相册裁剪");
        // On the manufacturer-matched branch the crop wrote back into its input, so the cropped
        // picture is at albumAbsolutePath. uriTempFile only serves as the sign that startPhotoZoom
        // ran that branch.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            if (uriTempFile != null) {
                String path = uriTempFile.getPath();
                GHBLog.debug("uriTempFile 小米 path2: " + path);
                if (path != null) {
                    GHBLog.debug("onGetResult 小米 albumAbsolutePath: " + albumAbsolutePath);
                    imgCompress(h5BaseActivity, albumAbsolutePath);
                } else {
                    GHBLog.debug("onGetResult: 小米 path2 is null!!");
                }
            } else {
                GHBLog.debug("onGetResult: 小米 path2挂了");
            }
        } else {
            // Other devices return the crop as a bitmap in the "data" extra, which saveImage
            // writes to a file before compression. If the save fails it returns null, and
            // imgCompress then finds no file.
            if (intent == null) {
                if (h5Bridge != null) {
                    //数据不存在
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                    jsonObject.put("errorMessage", "数据不存在");
                    h5Bridge.sendBridgeResult(jsonObject);
                }
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                Bitmap bitmap = extras.getParcelable("data");
                String path2 = saveImage(bitmap);
                GHBLog.debug("onGetResult path2其他系统: " + path2);
                imgCompress(h5BaseActivity, path2);
            } else {
                GHBLog.debug("onGetResult: path2 挂了");
            }
        }
    }

    /*图片裁剪--相机*/
    private void cameraClip(Intent intent) {
        // Compresses the file that uriTempFile names. After a capture, startPhotoZoom set it to
        // the camera file's path, which is also the file the crop overwrote.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            if (uriTempFile != null) {
                String path = uriTempFile.getPath();
                imgCompress(h5BaseActivity, path);
            } else {
                GHBLog.debug("onGetResult: 小米 挂了");
            }
        } else {
            if (intent == null) {
                if (h5Bridge != null) {
                    //数据不存在
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("error", GHBJsApiErrorCode.DATA_NOT_EXIST);
                    jsonObject.put("errorMessage", "数据不存在");
                    h5Bridge.sendBridgeResult(jsonObject);
                }
                return;
            }
            Bundle extras = intent.getExtras();
            if (extras != null) {
                // Follows the same bitmap route as albumClip: the bitmap is saved by saveImage,
                // then compressed and sent through h5Bridge.
                Bitmap bitmap = extras.getParcelable("data");
                String path2 = saveImage(bitmap);
                GHBLog.debug("onGetResult 其他系统: " + path2);
                imgCompress(h5BaseActivity, path2);
            } else {
                GHBLog.debug("onGetResult: 2 挂了");
            }
        }
    }

    /*进行json拼接对象*/
    private JSONObject combinationJson(String[] picDataStr, String describe, String error) {
        // errorMessage repeats describe, so pages reading either key get the same text; picDataStr
        // is null on every failure path that calls this method.
        JSONObject jsonObject = new JSONObject();
        jsonObject.put("error", error);
        jsonObject.put("describe", describe);
        jsonObject.put("errorMessage", describe);
        //只有成功会返回图片数据
        jsonObject.put("picDataStr", picDataStr);
        return jsonObject;
    }

    /**
     * 注册plugin调用返回
     */
    @Override
    public void onInitialize(H5CoreNode h5CoreNode) {
        super.onInitialize(h5CoreNode);
        // Registration lets onGetResult receive activity results; without it, the camera, album
        // and crop results never reach this plugin.
        H5ActivityResultManager.getInstance().put(this);
    }

    /**
     * 销毁plugin调用返回
     */
    @Override
    public void onRelease() {
        super.onRelease();
        // Pairs with the put in onInitialize, so a released plugin stops receiving results for a
        // page it no longer serves.
        H5ActivityResultManager.getInstance().remove(this);
    }
}
