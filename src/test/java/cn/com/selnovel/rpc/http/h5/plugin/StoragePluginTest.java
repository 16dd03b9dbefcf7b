/*
 * Tests the memory and disk cache actions by calling them straight from a home page's web side and
 * reading only the answers to the get actions from the rule's record. The disk test closes the
 * page and clears the loaded shared preferences before reading again, so the value has to come
 * from disk.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** GHBStoragePlugin's memory and disk cache actions. */
@RunWith(RobolectricTestRunner.class)
public class StoragePluginTest {

    /**
     * Opens no page in the rule; each test opens its own home page so that the disk test can open
     * a second one.
     */
    @Rule
    public final PluginPage web = PluginPage.started();

    /**
     * A null value still leaves the key in the parameter, which is how the get and delete calls
     * are built.
     */
    private static JSONObject entry(String key, String value) {
        JSONObject param = new JSONObject();
        param.put("key", key);
        param.put("value", value);
        return param;
    }

    @Test
    public void memoryCacheSetsGetsAndDeletes() {
        H5Page page = web.openHome();
        page.callFromWeb("ghb_setMemoryCache", entry("k", "v"));
        page.callFromWeb("ghb_getMemoryCache", entry("k", null));
        // Storing a null value is answered back as an empty string by the later get.
        page.callFromWeb("ghb_setMemoryCache", entry("empty", null));
        page.callFromWeb("ghb_getMemoryCache", entry("empty", null));
        page.callFromWeb("ghb_deleteMemoryCache", entry("k", null));
        page.callFromWeb("ghb_getMemoryCache", entry("k", null));
        // Without a key the get answers nothing.
        page.callFromWeb("ghb_getMemoryCache", new JSONObject());

        // Four gets were sent, but the keyless one adds no answer, so the third answer is the get
        // after the delete.
        List<JSONObject> results = web.results("ghb_getMemoryCache");
        assertEquals(3, results.size());
        assertEquals("v", results.get(0).getString("value"));
        assertEquals("", results.get(1).getString("value"));
        // The get after the delete has a null value.
        assertNull(results.get(2).getString("value"));
    }

    @Test
    public void diskCacheOutlivesThePageAndTheProcess() {
        H5Page page = web.openHome();
        page.callFromWeb("ghb_setDiskCache", entry("k", "v"));
        // Closing the page leaves only what was written to disk.
        page.exitPage();
        // New process stand-in: the preferences loaded so far are dropped, so they are read from disk.
        ReflectionHelpers.setStaticField(ReflectionHelpers.loadClass(
                Application.class.getClassLoader(), "android.app.ContextImpl"), "sSharedPrefsCache", null);

        // A fresh page reads the same key.
        page = web.openHome();
        page.callFromWeb("ghb_getDiskCache", entry("k", null));
        page.callFromWeb("ghb_deleteDiskCache", entry("k", null));
        page.callFromWeb("ghb_getDiskCache", entry("k", null));

        List<JSONObject> results = web.results("ghb_getDiskCache");
        assertEquals("v", results.get(0).getString("value"));
        // The delete removes the key from disk as well.
        assertNull(results.get(1).getString("value"));
    }
}
