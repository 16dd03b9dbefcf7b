/*
 * Tests the page plugin against pages opened through the started PluginPage rule. It watches the
 * events pushed to the web side and the pages left open in the container's sessions. The tests
 * cover a page's load and destroy states, closing pages by type, count or URL pattern, and data
 * handed over on close. That data must reach the resume push of the page below once and then be
 * cleared. The last test switches the physical back key between the web side and the normal close.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static cn.com.selnovel.rpc.http.h5.plugin.PluginPage.call;
import static cn.com.selnovel.rpc.http.h5.plugin.PluginPage.top;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.webkit.WebView;
import android.webkit.WebViewClient;

import cn.com.selnovel.rpc.http.h5.LoadErrors;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

/** GHBPagePlugin's page-state pushes, resume payload, hand-offs and page closing. */
@RunWith(RobolectricTestRunner.class)
public class PagePluginTest {

    /**
     * web.controller belongs to the most recently opened page, so tests copy it before opening
     * another page.
     */
    @Rule
    public final PluginPage web = PluginPage.started();

    /** Every open page, in the order the sessions hold them. */
    private static List<H5Page> openPages() {
        // Flattening every session puts the bottom page first, matching the opening order that the
        // close checks compare against.
        List<H5Page> pages = new ArrayList<>();
        for (H5Session session : new H5Service().getSessions()) {
            pages.addAll(session.getPages());
        }
        return pages;
    }

    private JSONObject lastResume() {
        // Each resume adds an entry, and only the newest one comes from the step under test.
        List<JSONObject> resumes = web.pushes("resume");
        return resumes.get(resumes.size() - 1);
    }

    @Test
    public void pageStatesArePushedToTrackPageListener() {
        H5Page page = web.open("/home/main/index.html");
        WebView webView = page.getWebView();
        WebViewClient client = Shadows.shadowOf(webView).getWebViewClient();
        final String url = page.getUrl();
        // The client's callbacks are called by hand in load order, followed by a main-frame error,
        // and the pushed states must follow that same order.
        client.onPageStarted(webView, url, null);
        client.onPageFinished(webView, url);
        LoadErrors.mainFrameFailed(client, webView, url);
        web.controller.pause();
        web.activity.onBackPressed();

        List<String> states = new ArrayList<>();
        for (JSONObject push : web.pushes("trackPageListener")) {
            JSONObject data = push.getJSONObject("data");
            assertEquals("h5", data.getString("action"));
            assertEquals(url, data.getString("url"));
            states.add(data.getString("status"));
        }
        assertEquals(List.of("page.load.start", "page.load.complete", "page.load.error", "page.destroy",
                "page.destroy"), states);
        // Back on the only page closes it, so nothing is left on top.
        assertNull(top());
    }

    @Test
    public void closeToClosesByType() {
        List<H5Page> pages = new ArrayList<>();
        for (int i = 0; i < 5; i++) {
            pages.add(web.open("/home/main/index.html"));
        }
        // Type 3 with count 2 closes the top two pages: of pages 0 to 4, pages 0 to 2 remain.
        call(pages.get(4), "ghb_closeTo", "{\"closeType\":\"3\",\"count\":\"2\"}");
        assertEquals(pages.subList(0, 3), openPages());
        // "2" keeps the bottom and the top page.
        call(pages.get(2), "ghb_closeTo", "{\"closeType\":\"2\"}");
        assertEquals(List.of(pages.get(0), pages.get(2)), openPages());
        // Type 1 from the top page closes that page, so [0, 2] becomes [0].
        call(pages.get(2), "ghb_closeTo", "{\"closeType\":\"1\"}");
        assertEquals(pages.subList(0, 1), openPages());
        // With no closeType, nothing closes.
        call(pages.get(0), "ghb_closeTo", "{}");
        assertEquals(pages.subList(0, 1), openPages());
        // A count above the number of pages closes them all.
        call(pages.get(0), "ghb_closeTo", "{\"closeType\":3,\"count\":9}");
        assertEquals(List.of(), openPages());

        web.open("/home/main/index.html");
        // Type 0 closes every page, including the one below the caller.
        call(web.open("/order/main/confirm.html"), "ghb_closeTo", "{\"closeType\":\"0\"}");
        assertEquals(List.of(), openPages());
    }

    @Test
    public void closePageClosesTheFirstPageEachPatternFinds() {
        // Two pages share the home URL, so the rule of closing only the first match can be seen.
        H5Page home = web.open("/home/main/index.html");
        web.open("/order/main/confirm.html");
        H5Page customer = web.open("/openaccount/main/customerType.html");
        H5Page home2 = web.open("/home/main/index.html");

        // Patterns are regular expressions, so the dot is escaped. The second pattern matches
        // nothing and closes nothing.
        call(customer, "ghb_closePage", "{\"urls\":[\"confirm\\\\.html\",\"nomatch\"]}");
        assertEquals(List.of(home, customer, home2), openPages());
        // Both home pages match, but only the first one found, the bottom one, closes.
        call(customer, "ghb_closePage", "{\"urls\":[\"home/main\"]}");
        assertEquals(List.of(customer, home2), openPages());
        // A bad pattern or no urls closes nothing.
        call(customer, "ghb_closePage", "{\"urls\":[\"(\"]}");
        call(customer, "ghb_closePage", "{}");
        assertEquals(List.of(customer, home2), openPages());
    }

    @Test
    public void resumeCarriesTheDataHandedToIt() {
        H5Page page = web.open("/home/main/index.html");
        ActivityController<H5Activity> first = web.controller;
        H5Page second = web.open("/home/main/index.html");
        first.pause();
        call(second, "ghb_closeTo", "{\"closeType\":\"1\",\"data\":{\"x\":1}}");
        first.resume();
        assertEquals(JSONObject.parseObject("{\"data\":{\"x\":1}}"), lastResume());
        assertEquals(second.getUrl(), page.getPageData().getReferUrl());
        first.pause();
        first.resume();
        assertEquals(new JSONObject(), lastResume());

        // The container's session values win over the shared one, which is dropped all the same.
        Map<String, String> sessionData = page.getSession().getData();
        sessionData.put("h5_session_pop_param", "plain");
        sessionData.put("h5_session_resume_param", "{\"r\":2}");
        sessionData.put("h5_page_resume", "1");
        new H5Service().setSharedData(GHBPagePlugin.APP_SESSION_POP_PARAM, "{\"old\":1}");
        first.pause();
        first.resume();
        // Exactly one pageResume push so far: it comes from this resume, the only one made with
        // h5_page_resume set.
        assertEquals(1, web.pushes("pageResume").size());
        assertEquals(JSONObject.parseObject("{\"data\":\"plain\",\"resumeParams\":{\"r\":2}}"), lastResume());
        first.pause();
        first.resume();
        // The session values are consumed by one resume, so the next payload is empty.
        assertEquals(new JSONObject(), lastResume());
    }

    @Test
    public void popWindowHandsDataOverOnlyFromTheLastPageOfASession() {
        web.open("/home/main/index.html");
        ActivityController<H5Activity> home = web.controller;
        H5Page confirm = web.open("/order/main/confirm.html");
        H5Page confirm2 = web.open("/order/main/confirm.html");
        home.pause();
        H5Service service = new H5Service();

        call(confirm2, "popWindow", "{\"data\":{\"n\":1}}");
        assertNull(service.getSharedData(GHBPagePlugin.APP_SESSION_POP_PARAM));
        confirm2.exitPage();
        call(confirm, "popWindow", "{\"data\":{\"y\":2}}");
        confirm.exitPage();
        home.resume();
        assertEquals(JSONObject.parseObject("{\"data\":{\"y\":2}}"), lastResume());
    }

    @Test
    public void customPhysicalBackGoesToTheWebSideWhileEnabled() {
        H5Page page = web.open("/home/main/index.html");
        call(page, "ghb_custom_physical_back", "{\"enable\":true}");
        web.activity.onBackPressed();
        assertEquals(1, web.pushes("onCustomPhysicalBack").size());
        assertSame(page, top());

        call(page, "ghb_custom_physical_back", "{}");
        web.activity.onBackPressed();
        assertEquals(1, web.pushes("onCustomPhysicalBack").size());
        assertNull(top());
    }
}
