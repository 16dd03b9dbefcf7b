package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.utils.GHBH5PageCloseUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Job 8: GHBStoragePlugin's memory and disk cache actions. */
@RunWith(RobolectricTestRunner.class)
public class StoragePluginTest {

    private WebSide web;

    @Before
    public void setUp() {
        TestApps.start();
        web = WebSide.listen();
    }

    @After
    public void tearDown() {
        GHBH5PageCloseUtil.closeH5Pages();
        H5Bridge.setWebSideListener(null);
    }

    private static H5Page openHome() {
        GHBH5Service.getInstance().startH5("/home/main/index.html");
        TestApps.showStartedPage();
        return new H5Service().getTopH5Page();
    }

    private static JSONObject entry(String key, String value) {
        JSONObject param = new JSONObject();
        param.put("key", key);
        param.put("value", value);
        return param;
    }

    @Test
    public void memoryCacheSetsGetsAndDeletes() {
        H5Page page = openHome();
        page.callFromWeb("ghb_setMemoryCache", entry("k", "v"));
        page.callFromWeb("ghb_getMemoryCache", entry("k", null));
        page.callFromWeb("ghb_setMemoryCache", entry("empty", null));
        page.callFromWeb("ghb_getMemoryCache", entry("empty", null));
        page.callFromWeb("ghb_deleteMemoryCache", entry("k", null));
        page.callFromWeb("ghb_getMemoryCache", entry("k", null));
        // Without a key the get answers nothing.
        page.callFromWeb("ghb_getMemoryCache", new JSONObject());

        List<JSONObject> results = web.results("ghb_getMemoryCache");
        assertEquals(3, results.size());
        assertEquals("v", results.get(0).getString("value"));
        assertEquals("", results.get(1).getString("value"));
        assertNull(results.get(2).getString("value"));
    }

    @Test
    public void diskCacheOutlivesThePageAndTheProcess() {
        H5Page page = openHome();
        page.callFromWeb("ghb_setDiskCache", entry("k", "v"));
        page.exitPage();
        // New process stand-in: the preferences loaded so far are dropped, so they are read from disk.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(
                Application.class.getClassLoader(), "android.app.ContextImpl"), "sSharedPrefsCache", null);

        page = openHome();
        page.callFromWeb("ghb_getDiskCache", entry("k", null));
        page.callFromWeb("ghb_deleteDiskCache", entry("k", null));
        page.callFromWeb("ghb_getDiskCache", entry("k", null));

        List<JSONObject> results = web.results("ghb_getDiskCache");
        assertEquals("v", results.get(0).getString("value"));
        assertNull(results.get(1).getString("value"));
    }
}
