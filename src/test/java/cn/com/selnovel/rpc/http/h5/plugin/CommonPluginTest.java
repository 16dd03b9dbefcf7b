/*
 * Drives GHBCommonPlugin's bridge actions through pages opened by the PluginPage rule and checks
 * the answers each action returns, together with the toasts, dialogs, session state and callbacks
 * they leave behind. Results are read per action from the rule in call order, so index 0 is the
 * first answer to an action and index 1 the second.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBSession;
import cn.com.selnovel.rpc.http.h5.GHBH5Util;
import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** GHBCommonPlugin's actions as a page's web side calls them. */
@RunWith(RobolectricTestRunner.class)
public class CommonPluginTest {

    /**
     * A JUnit rule, so every test starts from a freshly started page host.
     */
    @Rule
    public final PluginPage web = PluginPage.started();

    @Test
    public void userInfoIsUpdatedReadAndCleaned() {
        H5Page page = web.openHome();
        page.callFromWeb("ghb_updateUserInfo", JSONObject.parseObject("{\"name\":\"li\"}"));
        assertEquals("0", web.results("ghb_updateUserInfo").get(0).getString("error"));
        // A successful update also marks the session as logged in.
        assertTrue(GHBSession.getInstance().isLogin());
        page.callFromWeb("ghb_getUserInfo", null);
        assertEquals("li", web.results("ghb_getUserInfo").get(0).getString("name"));

        page.callFromWeb("ghb_cleanUserInfo", null);
        assertEquals("0", web.results("ghb_cleanUserInfo").get(0).getString("error"));
        // Cleaning logs the session out, and the second getUserInfo answer, at index 1, is an
        // empty object.
        assertFalse(GHBSession.getInstance().isLogin());
        page.callFromWeb("ghb_getUserInfo", null);
        assertTrue(web.results("ghb_getUserInfo").get(1).isEmpty());
    }

    @Test
    public void toastShowsTheMessageWithItsIcon() {
        web.openHome().callFromWeb("ghb_toast",
                JSONObject.parseObject("{\"message\":\"saved\",\"showIcon\":\"1\",\"iconType\":\"1\"}"));
        // The main looper is idled so the toast has been shown before the latest toast is read.
        ShadowLooper.idleMainLooper();
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals("saved", ((TextView) toast.findViewById(R.id.tv_msg)).getText().toString());
        // A showIcon of "1" makes the icon view visible next to the message.
        assertEquals(View.VISIBLE, toast.findViewById(R.id.iv_icon).getVisibility());
    }

    @Test
    public void alertAnswersOkOrCancelByTheButtonTapped() {
        H5Page page = web.openHome();
        JSONObject alert = JSONObject.parseObject("{\"title\":\"t\",\"message\":\"m\",\"okButton\":\"OK\","
                + "\"cancelButton\":\"No\",\"okButtonColor\":\"#ff0000\"}");
        page.callFromWeb("ghb_alert", alert);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("m", ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString());
        // tv_right is the OK button, so the first alert answers ok true; tapping it also dismisses
        // the dialog.
        dialog.findViewById(R.id.tv_right).performClick();
        assertFalse(dialog.isShowing());

        page.callFromWeb("ghb_alert", alert);
        // another call while the alert is open does not take its answer
        Dialog second = ShadowDialog.getLatestDialog();
        page.callFromWeb("ghb_toast", JSONObject.parseObject("{\"message\":\"m\"}"));
        // tv_left is the cancel button, so the second alert answers ok false; the toast call made
        // in between adds no answer to the alert's results.
        second.findViewById(R.id.tv_left).performClick();

        List<Boolean> answers = new ArrayList<>();
        for (JSONObject result : web.results("ghb_alert")) {
            answers.add(result.getBoolean("ok"));
        }
        // Exactly two answers in order, which also shows each alert answered only once.
        assertEquals(List.of(true, false), answers);
    }

    @Test
    public void loadingShowsUntilHiddenOrPageClosed() {
        H5Page page = web.openHome();
        page.callFromWeb("ghb_showLoading", JSONObject.parseObject("{\"statusText\":\"wait\"}"));
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.callFromWeb("ghb_hideLoading", null);
        assertFalse(loading.isShowing());

        // Loading can be shown with no params at all, and closing the page also dismisses a
        // loading dialog that is still showing.
        page.callFromWeb("ghb_showLoading", null);
        loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        page.exitPage();
        assertFalse(loading.isShowing());
    }

    @Test
    public void successfulBackAnswersTheCallbackOfTheStartedPage() {
        List<Object> customer = new ArrayList<>();
        List<Object> confirm = new ArrayList<>();
        GHBH5Util.getInstance().startToCustomerType(new GHBH5Params(), customer::add);
        // showStarted opens the page launched by the start call just made, so each successfulBack
        // goes from the page that belongs to its callback.
        H5Page customerPage = web.showStarted();
        customerPage.callFromWeb("ghb_successfulBack", JSONObject.parseObject("{\"type\":\"0\",\"params\":{\"t\":\"c\"}}"));
        GHBH5Util.getInstance().startToConfirm(new GHBH5Params(), confirm::add);
        // The type is given here as a number rather than a string and is still accepted as the
        // confirm type.
        web.showStarted().callFromWeb("ghb_successfulBack",
                JSONObject.parseObject("{\"type\":1,\"params\":{\"t\":\"o\"}}"));

        // Type "0" answers the customer-type callback and type 1 answers the confirm callback;
        // each callback receives only its params object, once.
        assertEquals(List.of(JSONObject.parseObject("{\"t\":\"c\"}")), customer);
        assertEquals(List.of(JSONObject.parseObject("{\"t\":\"o\"}")), confirm);
        List<JSONObject> results = web.results("ghb_successfulBack");
        assertEquals("0", results.get(0).getString("error"));
        assertEquals("0", results.get(1).getString("error"));
    }

    @Test
    public void successfulBackRejectsMissingOrUnknownType() {
        H5Page page = web.openHome();
        // A call with no params answers error "3", and an unknown type "2" answers error "4".
        page.callFromWeb("ghb_successfulBack", JSONObject.parseObject("{\"type\":\"0\"}"));
        page.callFromWeb("ghb_successfulBack", JSONObject.parseObject("{\"type\":\"2\",\"params\":{}}"));
        List<JSONObject> results = web.results("ghb_successfulBack");
        assertEquals("3", results.get(0).getString("error"));
        assertEquals("4", results.get(1).getString("error"));
    }
}
