/*
 * Exercises shared SDK state and one widget: GHBSession's login flag follows its user info,
 * GHBCache keeps string, JSON and object entries by key, GHBSP keeps values where a second
 * instance can read them, and GHBBaseDialog's builder wires up its title, content and two buttons.
 * The session and caches are singletons shared across tests, so each test sets the state it needs
 * before checking it.
 */
package cn.com.selnovel.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.cache.GHBSP;
import cn.com.selnovel.rpc.http.h5.view.GHBBaseDialog;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

/** The session and the memory cache, the disk store and the base dialog. */
@RunWith(RobolectricTestRunner.class)
public class SessionCacheTest {

    @Test
    public void sessionLoginFollowsUserInfo() {
        GHBSession session = GHBSession.getInstance();
        // Cleared first, because the singleton may still hold a user from another test.
        session.clearUserInfo();
        assertFalse(session.isLogin());
        JSONObject user = new JSONObject();
        user.put("name", "li");
        session.setUserInfo(user);
        assertTrue(session.isLogin());
        session.clearUserInfo();
        assertFalse(session.isLogin());
        // Null user info counts as logged out.
        session.setUserInfo(null);
        assertFalse(session.isLogin());
    }

    @Test
    public void cacheKeepsStringJsonAndObjectEntries() {
        GHBCache cache = GHBCache.getInstance();
        // A null string is read back as an empty string, not null.
        cache.setCache("s", null);
        assertEquals("", cache.getCache("s"));
        JSONObject json = new JSONObject();
        json.put("a", 1);
        cache.setJsonCache("j", json);
        assertEquals(1, cache.getJsonCache("j").getIntValue("a"));
        cache.setObjectCache("o", json);
        assertEquals(json, cache.getObjectCache("o", JSONObject.class));
        cache.removeCache("o");
        // Once removed, the key reads back as null.
        assertNull(cache.getObjectCache("o", JSONObject.class));
    }

    @Test
    public void diskStoreKeepsValueForNewInstance() throws Exception {
        TestApps.start();
        GHBSP.getInstance().set("k", "v");
        // The private constructor, opened by reflection, makes a second instance; reading the
        // value through it shows the value went to storage and not only into the first instance's
        // memory.
        java.lang.reflect.Constructor<GHBSP> constructor = GHBSP.class.getDeclaredConstructor();
        constructor.setAccessible(true);
        assertEquals("v", constructor.newInstance().get("k"));
        GHBSP.getInstance().remove("k");
        assertNull(GHBSP.getInstance().get("k"));
    }

    @Test
    public void dialogShowsTitleContentAndButtons() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Integer> clicks = new ArrayList<>();
        // The left button reports BUTTON_POSITIVE and the right one BUTTON_NEGATIVE to their
        // listeners.
        GHBBaseDialog dialog = new GHBBaseDialog.Builder(activity)
                .setTitle("title").setContent("content")
                .setLeftButton("ok", (d, which) -> clicks.add(which))
                .setRightButton("no", (d, which) -> clicks.add(which))
                .create();
        dialog.show();
        // Runs the work that show posts to the main looper.
        ShadowLooper.idleMainLooper();
        assertEquals("title", ((TextView) dialog.findViewById(R.id.tv_title_name)).getText().toString());
        assertEquals("content", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // Each click calls that button's listener with its code, and, as checked below, neither
        // click closes the dialog.
        dialog.findViewById(R.id.tv_left).performClick();
        dialog.findViewById(R.id.tv_right).performClick();
        assertEquals(List.of(DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEGATIVE), clicks);

        // dismissed while its activity is finishing: the dialog closes
        assertTrue(dialog.isShowing());
        activity.finish();
        dialog.dismiss();
        ShadowLooper.idleMainLooper();
        assertFalse(dialog.isShowing());
    }
}
