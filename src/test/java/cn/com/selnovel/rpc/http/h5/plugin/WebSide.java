package cn.com.selnovel.rpc.http.h5.plugin;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5Bridge;
import com.alipay.mobile.h5container.api.H5Page;

import java.util.ArrayList;
import java.util.List;

/** The pages' web side in the plugin tests: records every bridge result and every push. */
final class WebSide implements H5Bridge.WebSideListener {

    private final List<String> names = new ArrayList<>();
    private final List<JSONObject> values = new ArrayList<>();

    static WebSide listen() {
        WebSide webSide = new WebSide();
        H5Bridge.setWebSideListener(webSide);
        return webSide;
    }

    @Override
    public synchronized void onBridgeResult(H5Page page, String action, JSONObject result) {
        names.add("result " + action);
        values.add(result);
    }

    @Override
    public synchronized void onPushToWeb(H5Page page, String event, JSONObject data) {
        names.add("push " + event);
        values.add(data);
    }

    /** The answers to an action, oldest first. */
    synchronized List<JSONObject> results(String action) {
        return select("result " + action);
    }

    /** The data of the pushes of an event, oldest first. */
    synchronized List<JSONObject> pushes(String event) {
        return select("push " + event);
    }

    synchronized boolean isEmpty() {
        return names.isEmpty();
    }

    synchronized void clear() {
        names.clear();
        values.clear();
    }

    private List<JSONObject> select(String name) {
        List<JSONObject> selected = new ArrayList<>();
        for (int i = 0; i < names.size(); i++) {
            if (names.get(i).equals(name)) {
                selected.add(values.get(i));
            }
        }
        return selected;
    }
}
