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
import cn.com.selnovel.rpc.http.utils.GHBH5PageCloseUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.rules.ExternalResource;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/**
 * The plugin tests' rule: before each test the SDK is started as an app starts it (and, for
 * {@link #home()}, the home page opened by startH5 in the container's H5Activity); every bridge
 * result and push of the pages' web side is recorded; after the test the pages are closed.
 */
final class PluginPage extends ExternalResource implements H5Bridge.WebSideListener {

    private final boolean withHome;
    Application application;
    /** The page opened last, with its activity. */
    ActivityController<H5Activity> controller;
    H5Activity activity;
    H5Page page;
    /** Bridge results of all pages, in order: each is {"action":..., "result":...}. */
    final List<JSONObject> results = new CopyOnWriteArrayList<>();
    /** Pushes to the web side of all pages, in order: each is {"event":..., "data":...}. */
    private final List<JSONObject> pushes = new CopyOnWriteArrayList<>();

    private PluginPage(boolean withHome) {
        this.withHome = withHome;
    }

    /** The SDK started, no page open. */
    static PluginPage started() {
        return new PluginPage(false);
    }

    /** The SDK started and its home page open. */
    static PluginPage home() {
        return new PluginPage(true);
    }

    @Override
    protected void before() {
        application = TestApps.start();
        H5Bridge.setWebSideListener(this);
        if (withHome) {
            openHome();
        }
    }

    @Override
    protected void after() {
        GHBH5PageCloseUtil.closeH5Pages();
        H5Bridge.setWebSideListener(null);
    }

    @Override
    public void onBridgeResult(H5Page from, String action, JSONObject result) {
        results.add(new JSONObject().fluentPut("action", action).fluentPut("result", result));
    }

    @Override
    public void onPushToWeb(H5Page from, String event, JSONObject data) {
        pushes.add(new JSONObject().fluentPut("event", event).fluentPut("data", data));
    }

    /** Opens a page as an app does (startH5) and brings it up; it becomes this helper's page. */
    H5Page open(String url) {
        GHBH5Service.getInstance().startH5(url);
        return showStarted();
    }

    H5Page openHome() {
        return open("/home/main/index.html");
    }

    /** Brings up the page the SDK started last; it becomes this helper's page. */
    H5Page showStarted() {
        controller = TestApps.showStartedPage();
        activity = controller.get();
        page = top();
        return page;
    }

    static H5Page top() {
        return new H5Service().getTopH5Page();
    }

    /** Sends an action from a page's web side. */
    static void call(H5Page page, String action, String paramJson) {
        page.callFromWeb(action, JSONObject.parseObject(paramJson));
    }

    /** Sends an action from this page's web side and lets the SDK's work run. */
    void call(String action, String paramJson) {
        call(page, action, paramJson);
        TestApps.settle();
    }

    /** The result of the last answer, null when none came. */
    JSONObject last() {
        return results.isEmpty() ? null : results.get(results.size() - 1).getJSONObject("result");
    }

    /** The answers to an action, oldest first. */
    List<JSONObject> results(String action) {
        return select(results, "action", action, "result");
    }

    /** The data of the pushes of an event, oldest first. */
    List<JSONObject> pushes(String event) {
        return select(pushes, "event", event, "data");
    }

    boolean isEmpty() {
        return results.isEmpty() && pushes.isEmpty();
    }

    void clear() {
        results.clear();
        pushes.clear();
    }

    private static List<JSONObject> select(List<JSONObject> entries, String key, String name, String value) {
        List<JSONObject> selected = new ArrayList<>();
        for (JSONObject entry : entries) {
            if (name.equals(entry.getString(key))) {
                selected.add(entry.getJSONObject(value));
            }
        }
        return selected;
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
     * activity ask again later. No results: the request was cancelled, and empty arrays come back.
     * Then lets the SDK run.
     */
    void answerPermissions(int... grantResults) {
        ShadowActivity.PermissionsRequest request = Shadows.shadowOf(activity).getLastRequestedPermission();
        Intent answer = grantResults.length == 0 ? null : new Intent()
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
}
