/*
 * Checks that each nav action called from the web side changes the GHBNav title bar's child views.
 * It also checks that taps on the bar's items come back to the web side as pushes, and that pages
 * built without a title bar leave these events unhandled. Tests open a page through the started
 * PluginPage rule, cast its title bar to GHBNav and look up its views by id. They then call
 * actions with JSON strings and read visibility, text, colour and layout straight from the views.
 * Settings build up within a test, so each assertion reads the state left by every earlier call.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static cn.com.selnovel.rpc.http.h5.plugin.PluginPage.call;
import static cn.com.selnovel.rpc.http.h5.plugin.PluginPage.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.h5.provider.GHBViewProviderImpl;
import cn.com.selnovel.rpc.http.h5.view.GHBNav;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.view.H5TitleView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/** GHBNavPlugin driving the GHBNav title bar, and the bar's taps relayed to the web side. */
@RunWith(RobolectricTestRunner.class)
public class NavPluginTest {

    /**
     * Pages are opened from this rule inside each test, with openHome or showStarted.
     */
    @Rule
    public final PluginPage web = PluginPage.started();

    /**
     * Reads a child's visibility by id. An id the bar lacks gives a null view and throws.
     */
    private static int visibility(GHBNav nav, int id) {
        return nav.findViewById(id).getVisibility();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void settersChangeTheTitleBar() {
        H5Page page = web.openHome();
        GHBNav nav = (GHBNav) page.getH5TitleBar();
        TextView title = nav.findViewById(R.id.ghb_nav_title);
        TextView leftText = nav.findViewById(R.id.ghb_nav_left_text);
        TextView rightText = nav.findViewById(R.id.ghb_nav_right_text);

        nav.findViewById(R.id.ghb_nav_option).setVisibility(View.VISIBLE);
        call(page, "ghb_setTitle", "{\"text\":\"Pay\"}");
        // The first action hides the option menu.
        assertEquals(View.GONE, visibility(nav, R.id.ghb_nav_option));
        assertEquals("Pay", title.getText().toString());
        assertEquals(View.VISIBLE, title.getVisibility());
        call(page, "ghb_setSubTitle", "{\"text\":\"step 1\"}");
        assertEquals("step 1", ((TextView) nav.findViewById(R.id.ghb_nav_sub_title)).getText().toString());
        // "#ff0000" must read back as exactly Color.RED, which is fully opaque.
        call(page, "ghb_setLeftText", "{\"text\":\"Help\",\"color\":\"#ff0000\"}");
        assertEquals("Help", leftText.getText().toString());
        assertEquals(Color.RED, leftText.getCurrentTextColor());
        assertEquals(View.VISIBLE, leftText.getVisibility());
        // With "visible" false, the text is still given but the view is hidden.
        call(page, "ghb_setRightText", "{\"visible\":false,\"text\":\"More\"}");
        assertEquals(View.GONE, rightText.getVisibility());
        call(page, "ghb_setLeftBack", "{\"visible\":false}");
        assertEquals(View.GONE, visibility(nav, R.id.ghb_nav_back));
        // "visible" is accepted as the string "true" as well as a boolean.
        call(page, "ghb_setLeftClose", "{\"visible\":\"true\"}");
        assertEquals(View.VISIBLE, visibility(nav, R.id.ghb_nav_close));
        call(page, "ghb_setRightOption", "{\"visible\":true}");
        assertEquals(View.VISIBLE, visibility(nav, R.id.ghb_nav_option));
        // Unlike the others, the option menu's "visible" defaults to false.
        call(page, "ghb_setRightOption", "{}");
        assertEquals(View.GONE, visibility(nav, R.id.ghb_nav_option));
        call(page, "ghb_setBottomDivide", "{\"visible\":false}");
        assertEquals(View.GONE, nav.getHdividerInTitle().getVisibility());
        call(page, "ghb_setMask", "{\"color\":\"#000000\",\"alpha\":\"0.5\"}");
        View cover = nav.findViewById(R.id.ghb_nav_cover);
        assertEquals(View.VISIBLE, cover.getVisibility());
        assertEquals(0.5f, cover.getAlpha(), 0.001f);
        call(page, "ghb_setStatusBar", "{\"color\":\"#112233\"}");
        // The status bar colour is set on the window of the activity that hosts the bar.
        assertEquals(Color.parseColor("#112233"), ((Activity) nav.getContext()).getWindow().getStatusBarColor());
        call(page, "ghb_setNav", "{\"color\":\"#00ff00\"}");
        assertEquals(Color.GREEN, ((ColorDrawable) nav.getBackground()).getColor());
        // A colour alone leaves the bar shown.
        assertEquals(View.VISIBLE, nav.getVisibility());
        call(page, "ghb_setNav", "{\"visible\":false}");
        assertEquals(View.GONE, nav.getVisibility());
        // A hidden title is set as null.
        call(page, "ghb_setTitle", "{\"visible\":false,\"text\":\"x\"}");
        assertEquals(View.GONE, title.getVisibility());

        // At a phone's 360dp, a long title is shortened and stays clear of the left items.
        call(page, "ghb_setNav", "{}");
        call(page, "ghb_setLeftBack", "{}");
        call(page, "ghb_setLeftText", "{\"text\":\"Cancel\"}");
        call(page, "ghb_setTitle", "{\"text\":\"A much longer page title than the bar can hold\"}");
        // 360 dp converted to pixels at the test display's density. Measuring with an EXACTLY
        // width and an UNSPECIFIED height, then laying out, gives the views real positions.
        int width = Math.round(360 * nav.getResources().getDisplayMetrics().density);
        nav.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        nav.layout(0, 0, width, nav.getMeasuredHeight());
        int[] leftTextAt = new int[2];
        int[] titleAt = new int[2];
        leftText.getLocationInWindow(leftTextAt);
        title.getLocationInWindow(titleAt);
        // In window coordinates, the left text's right edge must not pass the title's left edge.
        assertTrue(leftTextAt[0] + leftText.getWidth() <= titleAt[0]);
        // A positive ellipsis count on the first line means the title was cut short.
        assertTrue(title.getLayout().getEllipsisCount(0) > 0);
    }

    @Test
    public void barTapsAndCustomBackReachTheWebSide() {
        H5Page page = web.openHome();
        GHBNav nav = (GHBNav) page.getH5TitleBar();
        nav.findViewById(R.id.ghb_nav_left_text).performClick();
        nav.findViewById(R.id.ghb_nav_right_text).performClick();
        nav.findViewById(R.id.ghb_nav_option).performClick();
        assertEquals(1, web.pushes("ghb_setLeftTextClick").size());
        assertEquals(1, web.pushes("ghb_setRightTextClick").size());
        assertEquals(1, web.pushes("ghb_setRightOptionClick").size());

        call(page, "ghb_setCustomBack", "{\"enable\":true}");
        nav.findViewById(R.id.ghb_nav_back).performClick();
        assertEquals(1, web.pushes("onCustomBack").size());
        // top() is the page still showing. The same instance means back did not close it.
        assertSame(page, top());

        call(page, "ghb_setCustomBack", "{}");
        nav.findViewById(R.id.ghb_nav_back).performClick();
        // Still only one push: this tap took the normal back path, which left no page on top.
        assertEquals(1, web.pushes("onCustomBack").size());
        assertNull(top());
    }

    /**
     * With this provider the page's title bar is null. sendEvent then returns false for a nav
     * action and for onCustomBack, and nothing reaches the web side.
     */
    @Test
    public void withoutTitleBarTheActionsAreLeftUnhandled() {
        // An app's own view provider that gives the pages no title bar; startUrl keeps it.
        GHBH5Service.getInstance().setCustomViewProvider(new GHBViewProviderImpl() {
            @Override
            public H5TitleView createTitleView(Context context) {
                return null;
            }
        });
        try {
            GHBH5Service.getInstance().startUrl("https://localhost/index.html");
            H5Page page = web.showStarted();
            assertNull(page.getH5TitleBar());
            // Earlier pushes are cleared, so isEmpty reflects only the two events sent below.
            web.clear();
            assertFalse(page.sendEvent("ghb_setTitle", JSONObject.parseObject("{\"text\":\"x\"}")));
            assertFalse(page.sendEvent("onCustomBack", new JSONObject()));
            assertTrue(web.isEmpty());
        } finally {
            // The default provider is put back in finally because the GHBH5Service instance is
            // shared. Without this, later tests would get pages with no title bar.
            GHBH5Service.getInstance().setCustomViewProvider(new GHBViewProviderImpl());
        }
    }
}
