package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDisplay;

/**
 * GHBKeybaordListenerPlugin. The plugin watches the global layouts of the page activity's
 * decor view and compares the window's visible frame with the last one; a keyboard takes its
 * height off that frame. Here the visible frame follows the display, so the keyboard is played by
 * shrinking the display and laying the window out.
 */
@RunWith(RobolectricTestRunner.class)
public class KeyboardListenerPluginTest {

    @Rule
    public final PluginPage web = PluginPage.started();

    private View decor;
    private int fullHeight;

    private H5Page openHome() {
        H5Page page = web.openHome();
        decor = ((Activity) page.getContext().getContext()).getWindow().getDecorView();
        Rect frame = new Rect();
        decor.getWindowVisibleDisplayFrame(frame);
        fullHeight = frame.height();
        return page;
    }

    /** The keyboard takes this much off the visible frame, and the window lays out. */
    private void keyboard(int height) {
        Shadows.shadowOf(ShadowDisplay.getDefaultDisplay()).setHeight(fullHeight - height);
        decor.getViewTreeObserver().dispatchOnGlobalLayout();
    }

    private List<String> states() {
        List<String> states = new ArrayList<>();
        for (JSONObject push : web.pushes("NativeKeyboardEvent")) {
            states.add(push.getString("state"));
        }
        return states;
    }

    @Test
    public void keyboardOpenAndCloseArePushedWhileListening() {
        H5Page page = openHome();
        page.callFromWeb("ghb_NativeKeyboardHandler", JSONObject.parseObject("{\"state\":\"1\"}"));
        keyboard(0);
        keyboard(150);
        assertEquals(List.of(), states());

        keyboard(300);
        JSONObject open = web.pushes("NativeKeyboardEvent").get(0);
        assertEquals("300", open.getString("height"));
        assertEquals(String.valueOf(decor.getResources().getDisplayMetrics().widthPixels), open.getString("width"));
        assertEquals("1", open.getString("scale"));
        keyboard(0);
        assertEquals(List.of("1", "2"), states());

        page.callFromWeb("ghb_NativeKeyboardHandler", JSONObject.parseObject("{\"state\":\"2\"}"));
        keyboard(300);
        assertEquals(List.of("1", "2"), states());
    }
}
