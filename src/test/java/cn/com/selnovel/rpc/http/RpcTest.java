/*
 * Runs the SDK's RPC path end to end: each test builds a request, hands it to
 * NetWorkUtil.performTaskNoProgress through send, waits for the RPC pool and main looper to go
 * quiet, then checks what reached the Reply callback. A local GatewayServer answers the calls; its
 * URL is passed in through the "ghb.rpc.gateway" system property. The Wire interceptor records the
 * raw request and reply text, so tests can check what was sent. GHBRpcTaskHelper is a process-wide
 * singleton, so tests set its databank and hooks there, and tearDown resets them so that no test
 * inherits another's hooks.
 */
package cn.com.selnovel.rpc.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.interfaces.GHBConnectorDatabank;
import cn.com.selnovel.rpc.http.request.GHBBaseRequest;
import cn.com.selnovel.rpc.http.request.GHBDoPostRequest;
import cn.com.selnovel.rpc.http.request.body.Ats11072ReqBody;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.common.rpc.RpcException;
import com.alipay.mobile.common.rpc.RpcInterceptor;
import com.alipay.mobile.framework.service.annotation.OperationType;
import com.alipay.mobile.framework.service.common.RpcService;
import com.alipay.mobile.framework.service.common.TaskScheduleService;

import java.lang.annotation.Annotation;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import stubs.gateway.GatewayServer;

/** getAuthorityList and its errors; the databank and the request and response interceptors. */
@RunWith(RobolectricTestRunner.class)
public class RpcTest {

    /**
     * Operation type of the getAuthorityList call. Bank keys replies by operation type, and the
     * databank test shows an ats11072 request's reply stored under this key, so a reply seeded
     * here is what such a request reads from the cache.
     */
    private static final String OPERATION = "com.selnovel.getAuthorityList";

    private Application app;
    private GatewayServer gateway;
    /**
     * JUnit makes a new test instance for each test, so this interceptor and its recorded lists
     * start empty in every test.
     */
    private final Wire wire = new Wire();

    @Before
    public void setUp() throws Exception {
        // Starts the SDK on the Robolectric application and waits for its start-up work before the
        // gateway and the interceptor are set up.
        app = TestApps.start();
        // Port 0 lets the system pick a free port; getUrl gives the address that the property
        // below hands to the SDK.
        gateway = GatewayServer.start(0);
        // The gateway-down test overrides this property with a closed port, which shows that the
        // RPC calls use it as their gateway address.
        System.setProperty("ghb.rpc.gateway", gateway.getUrl());
        // Registered after GlobalInterceptor, so it sees the request as patched and sent.
        RpcService rpcService = GHBUtil.getServiceByInterface(RpcService.class);
        // Keyed by the OperationType annotation, so the interceptor applies to every RPC method
        // that carries it, including HepRpcClient's.
        rpcService.addRpcInterceptor(OperationType.class, wire);
    }

    @After
    public void tearDown() {
        // Cleared so that a later test cannot reach this test's stopped server.
        System.clearProperty("ghb.rpc.gateway");
        gateway.stop();
        // The task helper is process-wide: leave it with no databank and pass-through hooks.
        GHBRpcTaskHelper.getInstance().setConnectDatabank(null);
        // A request hook that returns true stops the task, as the interceptor test shows; false
        // lets the task go on to the gateway.
        GHBRpcTaskHelper.getInstance().addRequestIntercept((client, request) -> false);
        GHBRpcTaskHelper.getInstance().addResponseIntercept(reply -> false);
    }

    @Test
    public void getAuthorityListRepliesWithSentBodyAndSessionHeader() {
        // With no session id, the header that is sent carries an empty sessionId, as checked
        // below.
        GHBSession.getInstance().setSessionId(null);
        Reply reply = send(RpcRequestModel.ats11072Request(app, new Body("u1")), true);

        // Responses arrive as GHBBaseResponseBean because that class was passed to
        // performTaskNoProgress; the echoed body stays a JSONObject.
        GHBBaseResponseBean<?> bean = (GHBBaseResponseBean<?>) reply.responses.get(0);
        assertEquals("0", bean.header.getErrorCode());
        assertEquals("u1", ((JSONObject) bean.body).getString("userNo"));
        // The sent text is a JSON array whose first element holds the request under _requestBody.
        // The SDK fills its header: transCode "getAuthorityList" matches the part of OPERATION
        // after its last dot, and deviceNo is the device utdid.
        JSONObject header = JSON.parseArray(wire.sent.get(0)).getJSONObject(0)
                .getJSONObject("_requestBody").getJSONObject("header");
        assertEquals("", header.getString("sessionId"));
        assertEquals(GHBDeviceUtil.getUtdid(app), header.getString("deviceNo"));
        assertEquals("getAuthorityList", header.getString("transCode"));
    }

    @Test
    public void noNetworkToastsShowsTipsAndFailsWith110() {
        // Gives the app a top activity for the tips dialog to open on.
        Robolectric.buildActivity(Activity.class).setup();
        ConnectivityManager manager = app.getSystemService(ConnectivityManager.class);
        // Makes the active network a disconnected Wi-Fi, so the connectivity check fails and
        // nothing reaches the gateway.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.DISCONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.DISCONNECTED));

        Reply reply = send(RpcRequestModel.ats11072Request(app, new Body("u1")), false);

        // With no network the failure code is -110, and the toast and the tips dialog both appear
        // even though onFailure returned false here.
        assertEquals(Integer.valueOf(-110), reply.code);
        assertEquals("网络有问题", ShadowToast.getTextOfLatestToast());
        assertEquals(app.getString(R.string.base_no_network_tips), tipsShown());
        assertTrue(wire.sent.isEmpty());
    }

    @Test
    public void gatewayDownFailsWithRpcCodeAndTipsOnlyWhenAsked() throws Exception {
        Robolectric.buildActivity(Activity.class).setup();
        int closedPort;
        // Binds a free loopback port and closes it when the try block ends, leaving a port nothing
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        System.setProperty("ghb.rpc.gateway", "http://127.0.0.1:" + closedPort + "/mgw");

        Reply quiet = send(RpcRequestModel.ats11072Request(app, new Body("u1")), false);
        // onFailure returned false for this call, so no dialog is opened.
        assertEquals(Integer.valueOf(RpcErrorCode.RPC_ERROR_NET_NOT_CONNECT_CODE), quiet.code);
        assertNull(ShadowDialog.getLatestDialog());

        // Here onFailure returns true, so the SDK shows the tips dialog, and its content is the
        // same error text it passed to onFailure.
        Reply asked = send(RpcRequestModel.ats11072Request(app, new Body("u1")), true);
        assertEquals(Integer.valueOf(RpcErrorCode.RPC_ERROR_NET_NOT_CONNECT_CODE), asked.code);
        assertEquals(asked.error, tipsShown());
    }

    @Test
    public void requestsTheWorkerCannotSendFail() {
        // A null request fails with -11 before anything is sent.
        Reply nothing = send(null, false);
        assertEquals(Integer.valueOf(-11), nothing.code);

        // An operation that no registered client declares fails with -100, and nothing goes on the
        // wire.
        GHBDoPostRequest unknown = new GHBDoPostRequest();
        unknown.setOperationType("com.selnovel.unknownOperation");
        Reply noClient = send(unknown, false);
        assertEquals(Integer.valueOf(-100), noClient.code);
        assertTrue(wire.sent.isEmpty());
    }

    /** A second RPC interface that an app registers beside HepRpcClient. */
    public interface OtherClient {
        /**
         * Declares one operation, so registering this interface adds a client with an operation
         * set of its own.
         */
        @OperationType("com.selnovel.otherOperation")
        String other(GHBBaseRequest request);
    }

    @Test
    public void anotherClientKeepsTheEarlierClientsOperations() {
        // Registering a second interface must not drop HepRpcClient's operations: getAuthorityList
        // still succeeds afterwards, and a null code means onFailure was never called.
        GHBRpcTaskHelper.getInstance().addRpcClient(OtherClient.class);
        Reply reply = send(RpcRequestModel.ats11072Request(app, new Body("u1")), false);
        assertNull(reply.code);
        assertEquals("u1", userNo(reply.responses.get(0)));
    }

    @Test
    public void databankDeliversCacheFirstAndKeepsOnlySuccessfulReplies() {
        Bank bank = new Bank();
        // Seeds a successful cached reply that is told apart from the network echo by its userNo
        // "cached".
        bank.data.put(OPERATION, "{\"header\":{\"errorCode\":\"0\"},\"body\":{\"userNo\":\"cached\"}}");
        GHBRpcTaskHelper.getInstance().setConnectDatabank(bank);
        GHBBaseRequest<?> request = RpcRequestModel.ats11072Request(app, new Body("net"));
        request.setIsAllowReadDb(true);
        request.setIsAllowSaveDb(true);

        // With reading allowed but no continue flag, only the cached reply is delivered and the
        // gateway is never called.
        Reply cachedOnly = send(request, false);
        assertEquals("cached", userNo(cachedOnly.responses.get(0)));
        assertTrue(wire.sent.isEmpty());

        // With continue set, the cached reply is delivered and the request is still sent. The
        // network reply is saved but not delivered: one response, one send, and the bank now holds
        // the gateway's reply text.
        request.setAllowReadDbAndContinue(true);
        Reply cachedThenNet = send(request, false);
        assertEquals(1, cachedThenNet.responses.size());
        assertEquals("cached", userNo(cachedThenNet.responses.get(0)));
        assertEquals(1, wire.sent.size());
        assertEquals(wire.replies.get(0), bank.data.get(OPERATION));

        // A request the gateway cannot read gets errorCode "1": delivered, never saved.
        GHBBaseRequest<String> unreadable = new GHBBaseRequest<>();
        unreadable.setOperationType(OPERATION);
        // A plain string body in place of a request body object.
        unreadable._requestBody = "unreadable";
        unreadable.setIsAllowSaveDb(true);
        Reply failed = send(unreadable, false);
        assertEquals("1", ((GHBBaseResponseBean<?>) failed.responses.get(0)).header.getErrorCode());
        // saves stays at 1, the count from the successful network reply, because a reply with
        // errorCode "1" is not saved.
        assertEquals(1, bank.saves);
    }

    @Test
    public void requestInterceptorStopsTaskAndResponseInterceptorSeesRawReply() {
        // CopyOnWriteArrayList because the hook runs on an RPC pool thread while the test thread
        // reads the list.
        List<Object> intercepted = new CopyOnWriteArrayList<>();
        GHBRpcTaskHelper.getInstance().addRequestIntercept((client, request) -> {
            intercepted.add(client);
            intercepted.add(request);
            // Returning true ends the task: no response, no failure callback, nothing sent.
            return true;
        });
        GHBBaseRequest<?> request = RpcRequestModel.ats11072Request(app, new Body("u1"));
        Reply stopped = send(request, true);
        // The hook gets the HepRpcClient instance chosen for the operation, and the very request
        // object that was passed in.
        assertTrue(intercepted.get(0) instanceof HepRpcClient);
        assertSame(request, intercepted.get(1));
        assertTrue(stopped.responses.isEmpty());
        assertNull(stopped.code);
        assertTrue(wire.sent.isEmpty());

        // Adding a hook that returns false lets the next send through, so each add replaces the
        // hook added before it.
        GHBRpcTaskHelper.getInstance().addRequestIntercept((client, r) -> false);
        List<String> seen = new CopyOnWriteArrayList<>();
        // The response hook gets the raw reply text, the same text Wire recorded.
        GHBRpcTaskHelper.getInstance().addResponseIntercept(text -> seen.add(text));
        Reply passed = send(request, true);
        assertEquals(1, passed.responses.size());
        assertEquals(wire.replies, seen);
    }

    /** Sends through NetWorkUtil and waits until the RPC executor is idle and the main looper has run. */
    private Reply send(GHBBaseRequest<?> request, boolean showTips) {
        // A new Reply for each call, carrying the answer that this call's onFailure gives.
        Reply reply = new Reply(showTips);
        NetWorkUtil.performTaskNoProgress(app, request, GHBBaseResponseBean.class, reply);
        // The pool's completed count catches up with its task count once every submitted RPC task
        // has ended.
        ThreadPoolExecutor rpc = GHBThreadUtils.getInstance().getTaskExecutor(TaskScheduleService.ScheduleType.RPC);
        // Polls at most 500 rounds with a 20 ms sleep, so about 10 s of sleeping plus settle time
        // before giving up.
        for (int round = 0; round < 500; round++) {
            // Runs the main looper and the SDK's pools, so callbacks posted to the main thread are
            // delivered.
            TestApps.settle();
            if (rpc.getCompletedTaskCount() == rpc.getTaskCount()) {
                break;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                break;
            }
        }
        // Delivers callbacks posted after the last task completed.
        TestApps.settle();
        // Fails the test if the loop gave up while a task was still running.
        assertEquals("RPC task still running", rpc.getTaskCount(), rpc.getCompletedTaskCount());
        return reply;
    }

    /** The tips dialog on the top activity: checks its title, gives its content. */
    private String tipsShown() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails if no dialog was opened or if it is not showing.
        assertTrue(dialog != null && dialog.isShowing());
        assertEquals(app.getString(R.string.base_warm_tips),
                ((TextView) dialog.findViewById(R.id.tv_title_name)).getText().toString());
        return ((TextView) dialog.findViewById(R.id.tv_content)).getText().toString();
    }

    private static String userNo(Object response) {
        // Assumes the SDK parsed the body into a JSONObject, as it does for the gateway's echo.
        return ((JSONObject) ((GHBBaseResponseBean<?>) response).body).getString("userNo");
    }

    /** A getAuthorityList body with one field, so the echoed body can be told apart. */
    public static class Body extends Ats11072ReqBody {
        /**
         * Public, so that it goes into the serialized request and the gateway's echo can carry it
         * back.
         */
        public String userNo;

        public Body(String userNo) {
            this.userNo = userNo;
        }
    }

    /**
     * Callback that records each response and the last failure. onFailure's return value,
     * showTips, tells the SDK whether to show its tips dialog. The fields are thread-safe lists or
     * volatile because the callbacks may run on a thread other than the test's.
     */
    private static final class Reply implements NetWorkUtil.OnTaskCallback<Object> {
        final boolean showTips;
        final List<Object> responses = new CopyOnWriteArrayList<>();
        /**
         * Stays null while onFailure has not been called.
         */
        volatile Integer code;
        volatile String error;

        Reply(boolean showTips) {
            this.showTips = showTips;
        }

        @Override
        public void onResponse(Object response) {
            responses.add(response);
        }

        @Override
        public boolean onFailure(int code, String error) {
            this.code = code;
            this.error = error;
            return showTips;
        }
    }

    /** Records the request text each call sends and the reply text it gets. */
    private static final class Wire implements RpcInterceptor {
        final List<String> sent = new CopyOnWriteArrayList<>();
        final List<String> replies = new CopyOnWriteArrayList<>();

        @Override
        public boolean preHandle(Object proxy, ThreadLocal<Object> model, byte[] requestBytes, Class<?> returnType,
                                 Method method, Object[] args, Annotation annotation,
                                 ThreadLocal<Map<String, Object>> extParams) throws RpcException {
            // The second argument of the RPC call holds the request text, the JSON array parsed in
            // the first test.
            sent.add(String.valueOf(args[1]));
            // Returning true lets the call go on, as the tests that get replies depend on.
            return true;
        }

        @Override
        public boolean postHandle(Object proxy, ThreadLocal<Object> model, byte[] replyBytes, Class<?> returnType,
                                  Method method, Object[] args, Annotation annotation) throws RpcException {
            replies.add(new String(replyBytes, StandardCharsets.UTF_8));
            return true;
        }

        @Override
        public boolean exceptionHandle(Object proxy, ThreadLocal<Object> model, byte[] replyBytes, Class<?> returnType,
                                       Method method, Object[] args, RpcException exception,
                                       Annotation annotation) {
            // The gateway-down test still sees the failure code while this handler returns true.
            return true;
        }
    }

    /** A caller's databank: replies kept by operation type. */
    private static final class Bank implements GHBConnectorDatabank {
        final Map<String, String> data = new ConcurrentHashMap<>();
        /**
         * Counts saveData calls; the databank test checks that a failed reply leaves it unchanged.
         */
        volatile int saves;

        @Override
        public void saveData(GHBBaseRequest request, String reply) {
            saves++;
            data.put(request.getOperationType(), reply);
        }

        @Override
        public String getData(GHBBaseRequest request) {
            return data.get(request.getOperationType());
        }

        @Override
        public void deleteData() {
            data.clear();
        }

        @Override
        public void closeDatabase() {
        }
    }
}
