/*
 * Exercises the SDK's H5 container integration under Robolectric. TestApps.start brings the SDK
 * up, the service's start methods post an H5Activity intent, nextStart takes that intent, and open
 * builds the activity and returns the current page. Helpers read container state from private
 * static fields by reflection, and capture bridge results through H5Bridge's global web-side
 * listener, which tearDown clears after every test. Each nextStart call consumes exactly one
 * started intent, so every start call must be matched by one nextStart.
 */
package cn.com.selnovel.rpc.http.h5;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.HepRpcClient;
import cn.com.selnovel.rpc.http.RpcRequestModel;
import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.h5.provider.GHBWebContentImpl;
import cn.com.selnovel.rpc.http.h5.service.GHBH5ServiceImpl;
import cn.com.selnovel.rpc.http.h5.view.GHBNav;
import cn.com.selnovel.rpc.http.request.body.Ats11072ReqBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Data;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.provider.H5CacheProvider;
import com.alipay.mobile.nebula.provider.H5PublicRsaProvider;
import com.alipay.mobile.nebula.provider.H5ReplaceResourceProvider;
import com.alipay.mobile.nebula.util.H5Utils;
import com.alipay.mobile.nebulacore.ui.H5Activity;
import com.ixdato.safekeyboard.IxdaToConfig;
import com.mpaas.nebula.adapter.api.MPNebula;
import com.mpaas.nebula.adapter.api.MPNebulaOfflineInfo;

import io.dcloud.Uyuapp.hx.bean.Payee;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowWebView;

import stubs.gateway.GatewayServer;

/** SDK start, opening pages, and the providers as the container calls them. */
@RunWith(RobolectricTestRunner.class)
public class StartAndPagesTest {

    @After
    public void tearDown() {
        // The web-side listener is static, so a listener set by webSideResults would otherwise
        // stay installed into later tests.
        H5Bridge.setWebSideListener(null);
    }

    @Test
    public void initCreatesServiceRegistersPluginsAndInterceptorAndTriesKeyboardLicence() throws Exception {
        // The registrations map is the container's live static map, so it is emptied first; the
        // key-set check below then only sees what this start registered.
        registrations().clear();
        Application application = TestApps.start();

        assertTrue(GHBH5Service.getInstance() instanceof GHBH5ServiceImpl);
        assertTrue(logged("GHBH5ServiceImpl", "onCreate"));
        Set<String> defaultPlugins = new HashSet<>(List.of(
                "cn.com.selnovel.rpc.http.h5.plugin.GHBNavPlugin", "cn.com.selnovel.rpc.http.h5.plugin.GHBCommonPlugin",
                "cn.com.selnovel.rpc.http.h5.plugin.GHBPickerPlugin", "cn.com.selnovel.rpc.http.h5.plugin.GHBOcrPlugin",
                "cn.com.selnovel.rpc.http.h5.plugin.GHBSmsPlugin", "cn.com.selnovel.rpc.http.h5.plugin.GHBDevicePlugin",
                "cn.com.selnovel.rpc.http.h5.plugin.GHBPagePlugin",
                "cn.com.selnovel.rpc.http.h5.plugin.GHBKeybaordListenerPlugin",
                "cn.com.selnovel.rpc.http.h5.plugin.GHBStoragePlugin"));
        // Set equality, so one extra or one missing plugin class fails the test.
        assertEquals(defaultPlugins, registrations().keySet());

        // GlobalInterceptor gives each com.selnovel call a 60 s timeout (the proxy's default is 30 s).
        RpcService rpcService = GHBUtil.getRpcService();
        HepRpcClient client = rpcService.getRpcProxy(HepRpcClient.class);
        // Checked before any call has passed through the interceptor; the check after the call
        // shows the timeout only changes once a call has been made.
        assertNotEquals(60_000L, rpcService.getRpcInvokeContext(client).getTimeout());
        GatewayServer gateway = GatewayServer.start(0);
        String previous = System.getProperty("ghb.rpc.gateway");
        // The gateway property is pointed at the stub server only for this call and put back in
        // the finally block, so later tests see the earlier value or no property at all.
        System.setProperty("ghb.rpc.gateway", gateway.getUrl());
        try {
            String reply = client.getAts11072Data(RpcRequestModel.ats11072Request(application, new Ats11072ReqBody()));
            // A reply header errorCode of "0" shows the call made it through the client to the
            // stub gateway and back.
            assertEquals("0", JSON.parseObject(reply).getJSONObject("header").getString("errorCode"));
        } finally {
            gateway.stop();
            if (previous == null) {
                System.clearProperty("ghb.rpc.gateway");
            } else {
                System.setProperty("ghb.rpc.gateway", previous);
            }
        }
        // The same client's invoke context now carries the 60 s timeout, so the interceptor acted
        // on the call made above.
        assertEquals(60_000L, rpcService.getRpcInvokeContext(client).getTimeout());

        assertNotEquals(0, IxdaToConfig.getStatusCode());
        // The log line must start with the fixed prefix followed by the same status code the
        // keyboard config now reports.
        assertTrue(logged("GHBWallet", "安全键盘初始化状态码:" + IxdaToConfig.getStatusCode()));
        // A known page path maps to its app id, while "/" maps to none and yields null.
        assertEquals("20210002", GHBH5Util.getAppIdFromUrl("/home/main/index.html"));
        assertNull(GHBH5Util.getAppIdFromUrl("/"));
    }

    @Test
    public void startH5OpensFullUrlOnlineAndRelativePageAsOfflineAppWithTitleAttributes() {
        TestApps.start();
        // A full URL is opened online: the intent carries only the url extra and no appId, and the
        // page loads that exact URL.
        GHBH5Service.getInstance().startH5("https://example.com/a.html");
        Intent online = nextStart();
        assertEquals("https://example.com/a.html", online.getStringExtra("url"));
        assertFalse(online.hasExtra("appId"));
        assertEquals("https://example.com/a.html", open(online).getUrl());

        GHBH5Service.getInstance().startH5("/home/main/index.html");
        Intent offline = nextStart();
        Bundle extras = offline.getExtras();
        assertEquals("20210002", extras.getString("appId"));
        assertTrue(extras.getBoolean("st"));
        assertEquals("16777215", extras.getString("titleBarColor"));
        assertEquals(3355443, extras.getInt("titleColor"));
        // No readTitle extra is set for an offline page.
        assertFalse(extras.containsKey("readTitle"));
        H5Page page = open(offline);
        assertEquals("https://20210002.h5app.local/home/main/index.html", page.getUrl());
        // The page's session id is the app id itself.
        assertEquals("20210002", page.getSession().getId());
        assertTrue(page.getH5TitleBar() instanceof GHBNav);
    }

    @Test
    public void startAppStartUrlAndGetH5ViewBuildPages() {
        TestApps.start();
        // startApp is given no path, so the page loads index.html at the root of the app's virtual
        // host.
        GHBH5Service.getInstance().startApp("20210004");
        H5Page app = open(nextStart());
        assertEquals("https://20210004.h5app.local/index.html", app.getUrl());
        assertTrue(app.getH5TitleBar() instanceof GHBNav);

        Bundle params = new Bundle();
        params.putString("transparentTitle", "always");
        GHBH5Service.getInstance().startUrl("https://example.com/b.html", params);
        Intent intent = nextStart();
        // The activity is built here rather than through open, because its window is needed for
        // the status-bar colour check.
        Activity activity = Robolectric.buildActivity(H5Activity.class, intent).setup().get();
        assertEquals("https://example.com/b.html", GHBUtil.getCurrentH5Page().getUrl());
        // The status-bar colour provider colours a page with a transparent title.
        assertEquals(Color.argb(1, 255, 0, 0), activity.getWindow().getStatusBarColor());

        Bundle viewParams = new Bundle();
        viewParams.putString("appId", "20210002");
        viewParams.putString("url", "/home/main/index.html");
        // getH5View builds a page inside the given activity instead of starting a new one, so
        // nothing is read with nextStart here.
        View view = GHBH5Service.getInstance().getH5View(activity, viewParams);
        H5Page page = GHBUtil.getCurrentH5Page();
        // The returned view is the new page's content view, that page becomes the current page,
        // and its context wraps the passed activity.
        assertSame(view, page.getContentView());
        assertSame(activity, page.getContext().getContext());
        assertEquals("https://20210002.h5app.local/home/main/index.html", page.getUrl());
    }

    @Test
    public void startToConfirmCachesOrderAndSuccessfulBackAnswersCallback() {
        TestApps.start();
        Payee payee = new Payee();
        payee.setPayeeMerchantId("m1");
        List<Object> answers = new ArrayList<>();
        // The payee is stored as JSON under the "order_list" cache key before the confirm page is
        // launched, as the check on the next line shows.
        GHBH5Util.getInstance().startToConfirm(payee, answers::add);
        assertEquals("m1", JSON.parseObject(GHBCache.getInstance().getCache("order_list")).getString("payeeMerchantId"));
        Intent intent = nextStart();
        assertEquals("20210005", intent.getStringExtra("appId"));
        assertEquals("/order/main/confirm.html", intent.getStringExtra("url"));

        H5Page page = open(intent);
        // The listener must be installed before the web call so that the bridge's answer is
        // captured.
        List<JSONObject> results = webSideResults();
        // A successfulBack with type "1" hands only its params object, {"paid":true}, to the
        // callback given to startToConfirm, once.
        page.callFromWeb("ghb_successfulBack", JSON.parseObject("{\"type\":\"1\",\"params\":{\"paid\":true}}"));
        // Settled before the callback list is read, so the answer has been delivered by the time
        // of the check.
        TestApps.settle();
        assertEquals(Collections.singletonList(JSON.parseObject("{\"paid\":true}")), answers);
        assertEquals("0", results.get(0).getString("error"));
    }

    @Test
    public void pageTakesUserAgentTitleBarAndProgressFromProviders() {
        Application application = TestApps.start();
        GHBH5Service.getInstance().startH5("/home/main/index.html");
        H5Page page = open(nextStart());
        String defaultUa = new WebView(application).getSettings().getUserAgentString();
        // The user agent is the default WebView agent with the package name appended directly,
        // with no separator: a default "X" and a package "p" give "Xp".
        assertEquals(defaultUa + application.getPackageName(), page.getWebView().getSettings().getUserAgentString());

        // Inside the content view, child 0 is the nav title bar and child 1 is the web content,
        // whose progress bar drawable comes from the custom progress layer resource.
        ViewGroup content = (ViewGroup) page.getContentView();
        assertTrue(content.getChildAt(0) instanceof GHBNav);
        GHBWebContentImpl web = (GHBWebContentImpl) content.getChildAt(1);
        assertEquals(R.drawable.layer_h5_custom_progress_bg,
                Shadows.shadowOf(web.getProgress().getProgressDrawable()).getCreatedFromResId());
    }

    @Test
    public void loadErrorShowsErrorPageAndSslErrorCancels() {
        TestApps.start();
        GHBH5Service.getInstance().startH5("https://example.com/a.html");
        H5Page page = open(nextStart());
        WebView webView = page.getWebView();
        ShadowWebView shadow = Shadows.shadowOf(webView);
        WebViewClient client = shadow.getWebViewClient();

        // With no error page set, the client loads the error page bundled in the app's assets.
        LoadErrors.mainFrameFailed(client, webView, "https://example.com/a.html");
        assertEquals("file:///android_asset/h5_error_page.html", shadow.getLastLoadedUrl());
        // Once custom HTML is set, the client loads that markup with the failing URL as its base
        // URL instead of loading the asset file.
        GHBH5Service.getInstance().setH5ErrorPage("<p>down</p>");
        LoadErrors.mainFrameFailed(client, webView, "https://example.com/a.html");
        assertEquals("<p>down</p>", shadow.getLastLoadDataWithBaseURL().data);
        assertEquals("https://example.com/a.html", shadow.getLastLoadDataWithBaseURL().baseUrl);

        boolean[] cancelled = new boolean[1];
        // The SSL error itself is passed as null, so only the handler is checked: cancel must be
        // called, and proceed fails the test at once.
        client.onReceivedSslError(webView, new SslErrorHandler() {
            @Override
            public void cancel() {
                cancelled[0] = true;
            }

            @Override
            public void proceed() {
                throw new AssertionError("proceeded");
            }
        }, null);
        assertTrue(cancelled[0]);
    }

    @Test
    public void heldProvidersKeepCacheKeyPresetsAndResourceBundle() throws Exception {
        TestApps.start();
        H5Data cache = (H5Data) H5Utils.getProvider(H5CacheProvider.class.getName());
        cache.set("k", "v");
        // An entry set to an empty string also reads as absent from has.
        cache.set("e", "");
        // remove returns the value it took out, and the key is no longer reported afterwards.
        assertEquals("v", cache.remove("k"));
        assertFalse(cache.has("k"));
        assertFalse(cache.has("e"));

        H5AppCenterPresetProvider preset =
                (H5AppCenterPresetProvider) H5Utils.getProvider(H5AppCenterPresetProvider.class.getName());
        // The preset provider names exactly one common-resource app.
        assertEquals(Set.of("YOUR_GLOBAL_APP_ID"), preset.getCommonResourceAppList());
        Set<String> amrs = new HashSet<>();
        for (MPNebulaOfflineInfo info : offlinePackages()) {
            amrs.add(info.amr);
        }
        // containsAll, so further preset packages besides these three app files are allowed.
        assertTrue(amrs.containsAll(Set.of("20210002_1.0.0.0.amr", "20210004_1.0.0.0.amr", "20210005_1.0.0.0.amr")));

        // The setter returns the service, so init can be chained onto it; init runs again so that
        // the public-key provider returns the key that was just set.
        GHBH5Service.getInstance().setRsaPublicKey("rsa-key").init();
        assertEquals("rsa-key", ((H5PublicRsaProvider) H5Utils.getProvider(H5PublicRsaProvider.class.getName())).getPublicRsa());
        // The replace-resource provider gives an empty bundle name.
        assertEquals("", ((H5ReplaceResourceProvider) H5Utils.getProvider(H5ReplaceResourceProvider.class.getName()))
                .getReplaceResourcesBundleName());
    }

    /**
     * True if any message logged under the tag starts with the prefix; entries with a null message
     * are skipped.
     */
    private static boolean logged(String tag, String prefix) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg != null && item.msg.startsWith(prefix)) {
                return true;
            }
        }
        return false;
    }

    private static Intent nextStart() {
        // Settles first so the start has been posted, then takes the next started intent from the
        // application's shadow, which removes it from the queue.
        TestApps.settle();
        Intent intent = Shadows.shadowOf(GHBUtil.getApplication()).getNextStartedActivity();
        // Every start call in these tests must target the container activity.
        assertEquals(H5Activity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** Brings up the started container activity and gives its page. */
    private static H5Page open(Intent intent) {
        // setup drives the activity through create, start and resume; the page is then read back
        // as the current page, so it is always the most recently opened one.
        Robolectric.buildActivity(H5Activity.class, intent).setup();
        TestApps.settle();
        return GHBUtil.getCurrentH5Page();
    }

    private static List<JSONObject> webSideResults() {
        // Collects every bridge result for every page and action, in arrival order; pushes to the
        // web side are ignored.
        List<JSONObject> results = Collections.synchronizedList(new ArrayList<>());
        H5Bridge.setWebSideListener(new H5Bridge.WebSideListener() {
            @Override
            public void onBridgeResult(H5Page page, String action, JSONObject result) {
                results.add(result);
            }

            @Override
            public void onPushToWeb(H5Page page, String event, JSONObject data) {
            }
        });
        return results;
    }

    /** The container's plugin registrations (class name to config). */
    @SuppressWarnings("unchecked")
    private static Map<String, ?> registrations() throws Exception {
        Field field = H5Service.class.getDeclaredField("PLUGIN_CONFIGS");
        field.setAccessible(true);
        // Cast unchecked from the container's private static map of plugin class names; the live
        // map is returned, so changes to it alter the container's own state.
        return (Map<String, ?>) field.get(null);
    }

    /** The preset packages the container was given. */
    @SuppressWarnings("unchecked")
    private static List<MPNebulaOfflineInfo> offlinePackages() throws Exception {
        Field field = MPNebula.class.getDeclaredField("OFFLINE_PACKAGES");
        field.setAccessible(true);
        // The container's private static list of preset offline packages, read by reflection.
        return (List<MPNebulaOfflineInfo>) field.get(null);
    }
}
