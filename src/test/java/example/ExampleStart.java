/*
 * Runs the example application under Robolectric and drives an H5 page from system properties,
 * printing what comes back. A listener prints each bridge result and push. The URL is opened with
 * startH5, the started intent is turned into an H5Activity, and then each action is sent to the
 * top page, with its title printed after each one. An optional RPC goes through NetWorkUtil to a
 * gateway, and a local gateway is started when none is configured.
 */
package example;

import android.app.Application;
import android.content.Intent;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.GHBBaseResponseBean;
import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.NetWorkUtil;
import cn.com.selnovel.rpc.http.RpcRequestModel;
import cn.com.selnovel.rpc.http.TestApps;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.request.GHBBaseParam;
import cn.com.selnovel.rpc.http.request.GHBBaseRequest;
import cn.com.selnovel.rpc.http.request.body.Ats11072ReqBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebulacore.ui.H5Activity;

import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import stubs.gateway.GatewayServer;

/**
 * Starts the example app under Robolectric, opens start.url and acts as the page's web side:
 * sends each of start.actions ("action {json} ; action {json}") and prints every bridge result
 * and push. With start.rpc (a JSON body) it also sends one getAuthorityList call.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ExampleApplication.class)
public class ExampleStart {

    @Test
    public void start() throws Exception {
        // The application is an ExampleApplication, whose onCreate has already started the SDK.
        Application application = RuntimeEnvironment.getApplication();
        // Lets the SDK's start-up work finish before the page is opened.
        TestApps.settle();
        H5Bridge.setWebSideListener(new H5Bridge.WebSideListener() {
            @Override
            public void onBridgeResult(H5Page page, String action, JSONObject result) {
                System.out.println("result " + action + " " + JSON.toJSONString(result));
            }

            @Override
            public void onPushToWeb(H5Page page, String event, JSONObject data) {
                System.out.println("push " + event + " " + JSON.toJSONString(data));
            }
        });

        // Without start.url, the home page path is opened.
        GHBH5Service.getInstance().startH5(System.getProperty("start.url", "/home/main/index.html"));
        TestApps.settle();
        // startH5 starts the page from the application, so the intent is read from the
        // application's started list.
        Intent intent = Shadows.shadowOf(application).getNextStartedActivity();
        if (intent == null) {
            System.out.println("no page started");
            return;
        }
        // setup takes the activity through create, start and resume, so the page exists before its
        // web side is used.
        Robolectric.buildActivity(H5Activity.class, intent).setup();
        TestApps.settle();
        H5Page page = GHBUtil.getH5Service().getTopH5Page();
        System.out.println("page " + page.getUrl());

        String actions = System.getProperty("start.actions", "");
        // Items are split on " ; " with its spaces, so "a {\"x\":1} ; b" gives "a {\"x\":1}" and
        // "b"; an empty property gives one blank item, which is skipped.
        for (String item : actions.split(" ; ")) {
            item = item.trim();
            if (item.isEmpty()) {
                continue;
            }
            // The first space separates the action from its JSON, and an item with no space, such
            // as "b", is sent with an empty object.
            int space = item.indexOf(' ');
            String action = space < 0 ? item : item.substring(0, space);
            JSONObject param = space < 0 ? new JSONObject() : JSON.parseObject(item.substring(space + 1));
            page.callFromWeb(action, param);
            TestApps.settle();
            // The title view can be missing from the page, in which case an empty title is
            // printed.
            TextView title = page.getContentView().findViewById(R.id.ghb_nav_title);
            System.out.println("title " + (title == null ? "" : title.getText()));
        }

        String rpc = System.getProperty("start.rpc");
        if (rpc != null) {
            sendRpc(application, JSON.parseObject(rpc));
        }
    }

    private static void sendRpc(Application application, JSONObject body) throws Exception {
        GatewayServer gateway = null;
        // A gateway is started on port 0, so it takes any free port, only when no gateway URL was
        // given; its URL is then published through the same property.
        if (System.getProperty("ghb.rpc.gateway") == null) {
            gateway = GatewayServer.start(0);
            System.setProperty("ghb.rpc.gateway", gateway.getUrl());
        }
        // The request is built with an empty body, and the given JSON then replaces that body.
        GHBBaseRequest request = RpcRequestModel.ats11072Request(application, new Ats11072ReqBody());
        ((GHBBaseParam) request._requestBody).body = body;
        // Set by whichever callback comes first; it is atomic because the loop below reads it.
        AtomicBoolean answered = new AtomicBoolean();
        NetWorkUtil.performTaskNoProgress(application, request, GHBBaseResponseBean.class,
                new NetWorkUtil.OnTaskCallback<GHBBaseResponseBean>() {
                    @Override
                    public void onResponse(GHBBaseResponseBean response) {
                        System.out.println("rpc response " + JSON.toJSONString(response));
                        answered.set(true);
                    }

                    @Override
                    public boolean onFailure(int code, String error) {
                        System.out.println("rpc failure " + code + " " + error);
                        answered.set(true);
                        return false;
                    }
                });
        // The loop waits up to 70 seconds, idling the main looper so posted callbacks can run, and
        // sleeps 20 ms between checks.
        long deadline = System.currentTimeMillis() + 70_000;
        while (!answered.get() && System.currentTimeMillis() < deadline) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(20);
        }
        if (!answered.get()) {
            System.out.println("rpc no answer");
        }
        // Only a gateway started here is stopped, and its property is cleared so a later run
        // starts a new one.
        if (gateway != null) {
            gateway.stop();
            System.clearProperty("ghb.rpc.gateway");
        }
    }
}
