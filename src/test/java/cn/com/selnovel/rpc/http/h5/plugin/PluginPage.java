package cn.com.selnovel.rpc.http.h5.plugin;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;

import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * A page opened as an app opens it (SDK start, startH5, the container's H5Activity), with the
 * bridge results its web side receives.
 */
final class PluginPage {

    final Application application;
    final ActivityController<H5Activity> controller;
    final H5Activity activity;
    final H5Page page;
    /** Bridge results of this page, in order: each is {"action":..., "result":...}. */
    final List<JSONObject> results = new CopyOnWriteArrayList<>();
    /** Names of the events pushed to this page's web side, in order. */
    final List<String> pushes = new CopyOnWriteArrayList<>();

    private PluginPage() {
        application = TestApps.start();
        GHBH5Service.getInstance().startH5("/home/main/index.html");
        TestApps.settle();
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        controller = Robolectric.buildActivity(H5Activity.class, intent).setup();
        activity = controller.get();
        page = new H5Service().getTopH5Page();
        H5Bridge.setWebSideListener(new H5Bridge.WebSideListener() {
            @Override
            public void onBridgeResult(H5Page from, String action, JSONObject result) {
                if (from == page) {
                    JSONObject entry = new JSONObject();
                    entry.put("action", action);
                    entry.put("result", result);
                    results.add(entry);
                }
            }

            @Override
            public void onPushToWeb(H5Page from, String event, JSONObject data) {
                if (from == page) {
                    pushes.add(event);
                }
            }
        });
    }

    static PluginPage open() {
        return new PluginPage();
    }

    /** Sends an action from the web side and lets the SDK's work run. */
    void call(String action, String paramJson) {
        page.callFromWeb(action, JSONObject.parseObject(paramJson));
        TestApps.settle();
    }

    /** The result of the last answer, null when none came. */
    JSONObject last() {
        return results.isEmpty() ? null : results.get(results.size() - 1).getJSONObject("result");
    }

    /**
     * Grants or denies permissions both for Context.checkSelfPermission and for
     * PackageManager.checkPermission (which Robolectric answers from the app's requested list).
     */
    void permit(boolean granted, String... permissions) {
        PackageInfo info = Shadows.shadowOf(application.getPackageManager())
                .getInternalMutablePackageInfo(application.getPackageName());
        for (String permission : permissions) {
            if (granted) {
                Shadows.shadowOf(application).grantPermissions(permission);
            } else {
                Shadows.shadowOf(application).denyPermissions(permission);
            }
            for (int i = 0; i < info.requestedPermissions.length; i++) {
                if (info.requestedPermissions[i].startsWith(permission)) {
                    info.requestedPermissions[i] = granted ? permission : permission + ".denied";
                }
            }
        }
    }

    /** The permissions the page asked for last, null when it asked for none. */
    String[] requested() {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        return request == null ? null : request.requestedPermissions;
    }

    /**
     * Answers the page's last permission request as the system does when the user has chosen:
     * through the activity's result path, which ends in onRequestPermissionsResult and lets the
     * activity ask again later. Then lets the SDK run.
     */
    void answerPermissions(int... grantResults) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        Intent answer = new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", request.requestedPermissions)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", grantResults);
        Shadows.shadowOf(activity).internalCallDispatchActivityResult(
                "@android:requestPermissions:", request.requestCode, Activity.RESULT_OK, answer);
        TestApps.settle();
    }

    /** The intent the page started for a result for a screen (class name) or action, null when none. */
    Intent startedForResult(String screenOrAction) {
        ShadowActivity.IntentForResult started;
        while ((started = Shadows.shadowOf(activity).getNextStartedActivityForResult()) != null) {
            if (matches(started.intent, screenOrAction)) {
                return started.intent;
            }
        }
        return null;
    }

    /** The intent the page started for a screen (class name) or action, null when none. */
    Intent started(String screenOrAction) {
        Intent started;
        while ((started = Shadows.shadowOf(activity).getNextStartedActivity()) != null) {
            if (matches(started, screenOrAction)) {
                return started;
            }
        }
        return null;
    }

    private static boolean matches(Intent intent, String screenOrAction) {
        return screenOrAction.equals(intent.getAction())
                || intent.getComponent() != null && screenOrAction.equals(intent.getComponent().getClassName());
    }

    /** The title of the dialog shown last (the permission tip). */
    static String latestDialogTitle() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog == null ? null
                : ((TextView) dialog.findViewById(R.id.tv_title_name)).getText().toString();
    }

    void close() {
        H5Bridge.setWebSideListener(null);
        controller.pause().stop().destroy();
    }
}
