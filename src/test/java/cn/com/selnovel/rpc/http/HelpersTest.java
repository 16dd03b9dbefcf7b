/*
 * Robolectric tests that drive the helper classes through their public calls and check the results
 * on a simulated Android runtime: watermarking and base64 image coding, a PDF cache served by a
 * local HTTP server, JSON parsing, permission checks, status bar styling, thread pools,
 * main-thread posting, assets, package listing, proxy detection and activity tracking. Some state
 * outlives a single test, so each test resets what it touches. TextKeepingCanvas.ROWS is cleared
 * before each capture. The GHBThreadUtils singleton is reset through reflection. System properties
 * are restored, and lifecycle callbacks are unregistered in finally blocks.
 */
package cn.com.selnovel.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Base64;
import android.view.View;
import android.view.WindowManager;

import cn.com.selnovel.rpc.http.h5.GHBActivityManager;
import cn.com.selnovel.rpc.http.utils.GHBImageUtil;
import cn.com.selnovel.rpc.http.utils.GHBJsonUtil;
import cn.com.selnovel.rpc.http.utils.GHBPdfDownloadUtil;
import cn.com.selnovel.rpc.http.utils.GHBPermission;
import cn.com.selnovel.rpc.http.utils.GHBStatusBarUtil;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.service.common.TaskScheduleService;
import com.sun.net.httpserver.HttpServer;

import io.dcloud.Uyuapp.hx.bean.HXPayeeBean;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The helpers offered to callers. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /** Keeps the texts drawn on any Canvas, with their baselines, so the watermark rows can be read. */
    @Implements(Canvas.class)
    public static class TextKeepingCanvas extends ShadowLegacyCanvas {
        static final List<String> ROWS = new ArrayList<>();

        @Implementation
        @Override
        protected void drawText(String text, float x, float y, Paint paint) {
            // For example, text "银行卡号  6222020200112233" drawn at (10, 830) with size 30 is kept
            // as "银行卡号  6222020200112233 @10,830/30". The row is recorded before delegating, so
            // the shadow still does its own drawing.
            ROWS.add(text + " @" + Math.round(x) + "," + Math.round(y) + "/" + Math.round(paint.getTextSize()));
            super.drawText(text, x, y, paint);
        }
    }

    /**
     * Fills a bitmap with one color and encodes it with GHBImageUtil.bitmap2String, giving the
     * image text that the watermark test feeds in.
     */
    private static String jpegBase64(int width, int height, int color) {
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        return GHBImageUtil.bitmap2String(bitmap);
    }

    @Test
    @Config(shadows = TextKeepingCanvas.class)
    public void watermarkDrawsBackgroundAndRowsScaledFromThe320x480Frame() {
        Application app = RuntimeEnvironment.getApplication();
        JSONObject images = new JSONObject();
        // The picture goes under key "0" inside an "images" object, and that wrapper is serialised
        // as the imageData argument.
        images.put("0", jpegBase64(640, 960, Color.WHITE));
        String imageData = new JSONObject().fluentPut("images", images).toJSONString();
        JSONObject params = new JSONObject();
        params.put("cardNo", "6222020200112233");
        params.put("certNo", "110101199001011234");
        params.put("time", "2020-09-05 12:00");
        params.put("item", "3");

        TextKeepingCanvas.ROWS.clear();
        Bitmap marked = GHBImageUtil.base64ToBitmap(GHBImageUtil.getWaterImg(app, params, true, imageData));
        // Rows are expected bottom-up in the order item, time, certNo, cardNo, at x 10 and size
        // 30, with baselines 40 apart from 950. The 640 by 960 image is twice the 320 by 480
        // frame, so these match size 15 and a step of 20 in frame units.
        assertEquals(Arrays.asList("图片类型  3 @10,950/30", "激活时间  2020-09-05 12:00 @10,910/30",
                "身份证号  110101199001011234 @10,870/30", "银行卡号  6222020200112233 @10,830/30"), TextKeepingCanvas.ROWS);
        assertEquals(640, marked.getWidth());
        assertEquals(960, marked.getHeight());
        // Red near 255 at y 100 shows that the upper part of the picture is left white.
        assertTrue(Color.red(marked.getPixel(320, 100)) > 240);
        // the base_watermark band starts 110 units above the bottom
        assertTrue(Color.red(marked.getPixel(320, 900)) < 200);

        // With certNo gone, the card row takes baseline 870, so the remaining rows close up with
        // no gap.
        params.remove("certNo");
        TextKeepingCanvas.ROWS.clear();
        GHBImageUtil.getWaterImg(app, params, true, imageData);
        assertEquals(Arrays.asList("图片类型  3 @10,950/30", "激活时间  2020-09-05 12:00 @10,910/30",
                "银行卡号  6222020200112233 @10,870/30"), TextKeepingCanvas.ROWS);

        TextKeepingCanvas.ROWS.clear();
        // With the flag false, no text is drawn and y 900 stays white, so the band is skipped too.
        Bitmap plain = GHBImageUtil.base64ToBitmap(GHBImageUtil.getWaterImg(app, params, false, imageData));
        assertTrue(TextKeepingCanvas.ROWS.isEmpty());
        assertTrue(Color.red(plain.getPixel(320, 900)) > 240);
        // Empty imageData gives "" rather than null.
        assertEquals("", GHBImageUtil.getWaterImg(app, params, true, ""));
    }

    @Test
    public void bitmapBase64RoundTripAndCompressionToASize() {
        Bitmap red = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        Bitmap back = GHBImageUtil.base64ToBitmap(GHBImageUtil.bitmapToBase64(red));
        assertEquals(40, back.getWidth());
        assertEquals(30, back.getHeight());
        // Threshold checks instead of exact values allow for small colour changes from encoding.
        assertTrue(Color.red(back.getPixel(20, 15)) > 240 && Color.green(back.getPixel(20, 15)) < 15);
        // The null cases differ by method: bitmapToBase64 gives null, bitmap2String gives "",
        // base64ToBitmap gives null.
        assertNull(GHBImageUtil.bitmapToBase64(null));
        assertEquals("", GHBImageUtil.bitmap2String(null));
        assertNull(GHBImageUtil.base64ToBitmap(null));

        Bitmap noise = Bitmap.createBitmap(800, 800, Bitmap.Config.ARGB_8888);
        int[] pixels = new int[800 * 800];
        // The fixed seed 7 makes the noise, and so every compressed size, the same on each run.
        // Random noise compresses poorly, which keeps the full image above 400.
        Random random = new Random(7);
        for (int i = 0; i < pixels.length; i++) {
            pixels[i] = 0xFF000000 | random.nextInt(0x1000000);
        }
        noise.setPixels(pixels, 0, 800, 0, 0, 800, 800);
        assertTrue(GHBImageUtil.getSizeOfBitmap(noise) > 400);
        Bitmap small = GHBImageUtil.compressBitmap(noise, 100);
        assertTrue(small.getWidth() < 800);
        // Allows a third over the target: 100 + 100 / 3 is 133 in integer arithmetic.
        assertTrue(GHBImageUtil.getSizeOfBitmap(small) <= 100 + 100 / 3);
        byte[] jpeg = Base64.decode(GHBImageUtil.bitmap2String(noise, 150), Base64.DEFAULT);
        // Integer division means any length up to 150 * 1024 + 1023 bytes passes.
        assertTrue(jpeg.length > 0 && jpeg.length / 1024 <= 150);
    }

    /**
     * Lowercase hex MD5 of the UTF-8 text, matching the cache file names the download test
     * expects.
     */
    private static String md5(String text) throws Exception {
        StringBuilder hex = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
            hex.append(String.format("%02x", b));
        }
        return hex.toString();
    }

    /**
     * Sorting makes the comparison independent of the order File.list returns.
     */
    private static List<String> names(File dir) {
        String[] names = dir.list();
        Arrays.sort(names);
        return Arrays.asList(names);
    }

    @Test
    public void pdfDownloadKeepsAtMostFiveCachedFiles() throws Exception {
        Application app = TestApps.start();
        Map<String, Integer> hits = new ConcurrentHashMap<>();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            // The per-path hit count goes into the body, so "#1" marks a reply served from cache
            // and "#2" marks a second request to the server.
            int hit = hits.merge(path, 1, Integer::sum);
            byte[] body = ("pdf" + path + "#" + hit).getBytes(StandardCharsets.UTF_8);
            if (path.equals("/broken") && hit == 1) {
                // the connection drops after part of the body
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(body);
                exchange.getResponseBody().flush();
                throw new IOException("connection lost");
            }
            exchange.sendResponseHeaders(path.equals("/missing") ? 404 : 200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            File dir = new File(app.getCacheDir(), "ghb_pdf");

            assertEquals("pdf/a#1", new String(GHBPdfDownloadUtil.download(base + "/a", false), StandardCharsets.UTF_8));
            assertEquals(List.of(md5(base + "/a")), names(dir));
            // Served from the cache file, since the body still says "#1".
            assertEquals("pdf/a#1", new String(GHBPdfDownloadUtil.download(base + "/a", false), StandardCharsets.UTF_8));
            // True forces a new request ("#2"), and the next line expects the folder empty
            // afterwards.
            assertEquals("pdf/a#2", new String(GHBPdfDownloadUtil.download(base + "/a", true), StandardCharsets.UTF_8));
            assertEquals(List.of(), names(dir));
            assertNull(GHBPdfDownloadUtil.download(base + "/missing", false));
            assertNull(GHBPdfDownloadUtil.download("", false));

            // File 2 is set 50 seconds old and the others about 10 seconds old, with 1 slightly
            // older than 3, 4 and 5.
            long now = System.currentTimeMillis();
            for (int i = 1; i <= 5; i++) {
                GHBPdfDownloadUtil.download(base + "/" + i, false);
                new File(dir, md5(base + "/" + i)).setLastModified(now - (i == 2 ? 50_000 : 10_000 - i));
            }
            assertEquals(5, names(dir).size());
            // A sixth entry pushes out only file 2. It has the oldest modification time, even
            // though file 1 was downloaded first.
            GHBPdfDownloadUtil.download(base + "/6", false);
            List<String> expected = new ArrayList<>();
            for (int i : new int[] {1, 3, 4, 5, 6}) {
                expected.add(md5(base + "/" + i));
            }
            Collections.sort(expected);
            assertEquals(expected, names(dir));

            // The one-argument form fetches "/7" but the folder is unchanged afterwards, and a 404
            // adds nothing either.
            assertEquals("pdf/7#1", new String(GHBPdfDownloadUtil.download(base + "/7"), StandardCharsets.UTF_8));
            assertNull(GHBPdfDownloadUtil.download(base + "/missing"));
            assertEquals(expected, names(dir));

            // a download that broke off is not cached: the next call fetches the file again
            assertThrows(IOException.class, () -> GHBPdfDownloadUtil.download(base + "/broken", false));
            assertEquals("pdf/broken#2", new String(GHBPdfDownloadUtil.download(base + "/broken", false), StandardCharsets.UTF_8));
        } finally {
            // Stopping with delay 0 in finally frees the port even when an assertion fails.
            server.stop(0);
        }
    }

    @Test
    public void jsonUtilTreatsNullInputsByOverload() {
        // The overload decides null handling: a null String gives null, while a null Object gives
        // an empty bean.
        assertNull(GHBJsonUtil.parseObject((String) null, HXPayeeBean.class));
        HXPayeeBean empty = GHBJsonUtil.parseObject((Object) null, HXPayeeBean.class);
        assertNotNull(empty);
        assertNull(empty.getPayeeMerchantId());
        JSONObject json = new JSONObject().fluentPut("payeeMerchantId", "m1").fluentPut("amount", "abc");
        assertEquals("m1", GHBJsonUtil.parseObject(json, HXPayeeBean.class).getPayeeMerchantId());
        assertEquals("m1", GHBJsonUtil.parseJSONObject(GHBJsonUtil.parseObject((Object) json, HXPayeeBean.class))
                .getString("payeeMerchantId"));
        // "abc" cannot become an Integer, and the call gives null rather than throwing.
        assertNull(GHBJsonUtil.getParams(json, "amount", Integer.class));
        assertNull(GHBJsonUtil.getParams(json, "missing", String.class));
        // A null source object gives null.
        assertNull(GHBJsonUtil.getParams(null, "amount"));
    }

    @Test
    public void lowVersionPermissionCheckAsksPackageManagerOrOpensTheCamera() {
        // the manifest asks for READ_SMS, not for ACCESS_FINE_LOCATION
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        assertEquals(PackageManager.PERMISSION_GRANTED,
                GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.READ_SMS));
        assertEquals(PackageManager.PERMISSION_DENIED,
                GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.ACCESS_FINE_LOCATION));
        // CAMERA is expected to be granted although the manifest does not request it, so that
        // permission takes a different path from READ_SMS.
        assertEquals(PackageManager.PERMISSION_GRANTED,
                GHBPermission.checkPermissionlowVersion(activity, Manifest.permission.CAMERA));
        // A null activity reports denied.
        assertEquals(PackageManager.PERMISSION_DENIED,
                GHBPermission.checkPermissionlowVersion(null, Manifest.permission.READ_SMS));
    }

    @Test
    public void statusColorPaintsTheBarAndLaysContentUnderIt() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The translucent flag is set first so the test can see that setStatusColor clears it.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        GHBStatusBarUtil.setStatusColor(activity, 0xFF123456);
        assertEquals(0xFF123456, activity.getWindow().getStatusBarColor());
        int flags = activity.getWindow().getAttributes().flags;
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        assertTrue((flags & WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS) != 0);
        // The visibility must be exactly these two flags, which lay content out under the bar.
        assertEquals(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE,
                activity.getWindow().getDecorView().getSystemUiVisibility());
    }

    @Test
    public void threadUtilsRunsTasksOnTheFrameworkPools() throws Exception {
        TestApps.start();
        // a new process: the pool is chosen at the first getInstance
        Field instance = GHBThreadUtils.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Without clearing the static field, an instance built by an earlier test in the same JVM
        // would be reused.
        instance.set(null, null);
        GHBThreadUtils threads = GHBThreadUtils.getInstance();
        ThreadPoolExecutor rpc = GHBUtil.getTaskScheduleService().acquireExecutor(TaskScheduleService.ScheduleType.RPC);
        // The very same executor object is expected, not a copy or a new pool.
        assertSame(rpc, threads.getTaskExecutor(TaskScheduleService.ScheduleType.RPC));
        assertNull(threads.getTaskExecutor(null));

        CountDownLatch ran = new CountDownLatch(1);
        AtomicReference<Thread> thread = new AtomicReference<>();
        assertTrue(threads.execute(TaskScheduleService.ScheduleType.RPC, () -> {
            thread.set(Thread.currentThread());
            ran.countDown();
        }));
        assertTrue(ran.await(5, TimeUnit.SECONDS));
        // ran on one of the RPC pool's own threads, named by that pool's factory; other tasks on
        // the shared pool cannot change this
        assertEquals(rpc.getThreadFactory().newThread(() -> { }).getName(), thread.get().getName());
        assertFalse(thread.get() == Thread.currentThread());
        // A null type or a null task is refused with false and nothing runs.
        assertFalse(threads.execute(null, () -> { }));
        assertFalse(threads.execute(TaskScheduleService.ScheduleType.RPC, null));
    }

    @Test
    public void uiHandlerRunsOnTheMainThreadInOrder() throws Exception {
        List<String> order = new ArrayList<>();
        // Called on the main thread, the task runs at once, before any looper idling.
        assertTrue(GHBUIHandler.post(() -> order.add("now")));
        assertEquals(List.of("now"), order);

        // A post from another thread is queued on the main looper rather than run right away.
        Thread worker = new Thread(() -> GHBUIHandler.post(() -> order.add("fromWorker")));
        worker.start();
        worker.join();
        GHBUIHandler.postDelayed(() -> order.add("late"), 600);
        Runnable dropped = () -> order.add("dropped");
        GHBUIHandler.postDelayed(dropped, 100);
        // Removed before it is due, so "dropped" never appears.
        GHBUIHandler.removeCallbacks(dropped);
        // Goes ahead of the worker's queued post, although it was posted later.
        GHBUIHandler.postAtFront(() -> order.add("front"));
        // The paused looper has run nothing yet.
        assertEquals(List.of("now"), order);

        ShadowLooper.idleMainLooper();
        assertEquals(List.of("now", "front", "fromWorker"), order);
        // 599 ms is one short of the 600 ms delay, and one more millisecond releases "late".
        ShadowLooper.idleMainLooper(599, TimeUnit.MILLISECONDS);
        assertEquals(3, order.size());
        ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
        assertEquals(List.of("now", "front", "fromWorker", "late"), order);
    }

    @Test
    public void readFromAssetsJoinsLinesAndGivesEmptyWhenMissing() throws Exception {
        TestApps.start();
        // Lines are joined with no separator, so line breaks in the asset vanish. The path is
        // relative to the module directory.
        String expected = String.join("", Files.readAllLines(Paths.get("src/main/assets/h5.json")));
        assertEquals(expected, GHBUtil.readFromAssets("h5.json"));
        // A missing asset gives "" rather than null or an exception.
        assertEquals("", GHBUtil.readFromAssets("no-such-file.json"));
    }

    @Test
    public void wrapDataNestsOnlyNonEmptyData() {
        JSONObject data = new JSONObject().fluentPut("a", 1);
        assertEquals("{\"data\":{\"a\":1}}", GHBUtil.wrapData(data).toJSONString());
        JSONObject empty = new JSONObject();
        // An empty object comes back as the same instance, not wrapped, and null gives null.
        assertSame(empty, GHBUtil.wrapData(empty));
        assertNull(GHBUtil.wrapData(null));
    }

    /**
     * Builds a package with a fixed version 2.1 and code 21. The flags decide whether it counts as
     * a system app.
     */
    private static PackageInfo app(String packageName, String label, int flags) {
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        info.versionName = "2.1";
        info.versionCode = 21;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = packageName;
        info.applicationInfo.nonLocalizedLabel = label;
        info.applicationInfo.flags = flags;
        return info;
    }

    @Test
    public void installedPackagesListOnlyUserApps() {
        Application application = RuntimeEnvironment.getApplication();
        shadowOf(application.getPackageManager()).installPackage(app("com.example.bank", "Bank", 0));
        shadowOf(application.getPackageManager()).installPackage(app("com.example.system", "Sys", ApplicationInfo.FLAG_SYSTEM));
        JSONArray apps = GHBUtil.getInstalledPackages(application);
        JSONObject bank = null;
        for (int i = 0; i < apps.size(); i++) {
            // The FLAG_SYSTEM package must never appear in the list.
            assertFalse("com.example.system".equals(apps.getJSONObject(i).getString("packageName")));
            if ("com.example.bank".equals(apps.getJSONObject(i).getString("packageName"))) {
                bank = apps.getJSONObject(i);
            }
        }
        assertEquals("Bank", bank.getString("appName"));
        assertEquals("2.1", bank.getString("versionName"));
        // The version code is expected as the text "21", since get returns the stored value
        // without conversion.
        assertEquals("21", bank.get("versionCode"));
    }

    @Test
    public void wifiProxyNeedsBothHostAndPort() {
        Context context = RuntimeEnvironment.getApplication();
        String host = System.getProperty("http.proxyHost");
        String port = System.getProperty("http.proxyPort");
        // The proxy check reads these JVM-wide properties, so the originals are saved and restored
        // in finally for later tests.
        try {
            System.clearProperty("http.proxyPort");
            System.setProperty("http.proxyHost", "proxy.local");
            // A host alone is not enough, and the port is needed too.
            assertFalse(GHBUtil.isWifiProxy(context));
            System.setProperty("http.proxyPort", "8888");
            assertTrue(GHBUtil.isWifiProxy(context));
            System.clearProperty("http.proxyHost");
            assertFalse(GHBUtil.isWifiProxy(context));
        } finally {
            restore("http.proxyHost", host);
            restore("http.proxyPort", port);
        }
    }

    private static void restore(String key, String value) {
        // System.setProperty throws on a null value, so a property that was absent is cleared
        // instead.
        if (value == null) {
            System.clearProperty(key);
        } else {
            System.setProperty(key, value);
        }
    }

    @Test
    public void activityManagerKeepsCreatedActivitiesInOrder() {
        Application app = RuntimeEnvironment.getApplication();
        GHBActivityManager manager = GHBActivityManager.getInstance();
        // The manager is a singleton, and the callbacks are removed in finally so later activities
        // are not tracked by it.
        app.registerActivityLifecycleCallbacks(manager);
        try {
            ActivityController<Activity> gone = Robolectric.buildActivity(Activity.class).setup();
            Activity first = Robolectric.buildActivity(Activity.class).setup().get();
            Activity second = Robolectric.buildActivity(Activity.class).setup().get();
            // gone is destroyed before the call, so only first and second are still alive.
            gone.pause().stop().destroy();
            // Afterwards first keeps running and second, created later, is finished.
            manager.reserveStackTopActivity();
            assertFalse(first.isFinishing());
            assertTrue(second.isFinishing());
            manager.finishAllActivity();
            assertTrue(first.isFinishing());
        } finally {
            app.unregisterActivityLifecycleCallbacks(manager);
        }
    }

    private static void setImportance(Application app, int importance) {
        // Fakes a process list holding only this app's own process, at the given importance.
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app.getPackageName(), 1, new String[] {app.getPackageName()});
        process.importance = importance;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(List.of(process));
    }

    @Test
    public void activityManagerTellsWhenTheAppGoesToTheBackground() {
        Application app = TestApps.start();
        GHBActivityManager manager = GHBActivityManager.getInstance();
        app.registerActivityLifecycleCallbacks(manager);
        try {
            ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
            setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND);
            int toasts = ShadowToast.shownToastCount();
            // While the process is in the foreground, a pause shows no toast even after 600 ms.
            controller.pause();
            ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
            assertEquals(toasts, ShadowToast.shownToastCount());

            setImportance(app, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED);
            controller.resume().pause();
            // In the background the toast waits the full 600 ms: nothing at 599, one toast at 600.
            ShadowLooper.idleMainLooper(599, TimeUnit.MILLISECONDS);
            assertEquals(toasts, ShadowToast.shownToastCount());
            ShadowLooper.idleMainLooper(1, TimeUnit.MILLISECONDS);
            assertEquals(toasts + 1, ShadowToast.shownToastCount());
            assertTrue(ShadowToast.getTextOfLatestToast().endsWith("进入后台运行"));
            // Finishes the activity so it does not carry into later tests.
            manager.finishAllActivity();
        } finally {
            app.unregisterActivityLifecycleCallbacks(manager);
        }
    }
}
