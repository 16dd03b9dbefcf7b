// Stand-in for the Nebula H5 container's H5Bridge: a plain stand-in that lets the SDK's plugins and providers run.
// Everything a page sends to its web side passes here: it goes to the static WebSideListener (the
// host's hook, called on the sending thread) and is evaluated into the page's WebView as a DOM event
// on document: a result as event "h5BridgeResult" with e.data = {action, result}, a push as an event
// named after it with e.data = the data. Replies from the web side (H5CallBack) are not supported.
package com.alipay.mobile.h5container.api;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class H5Bridge {

    public interface WebSideListener {

        void onBridgeResult(H5Page page, String action, JSONObject result);

        void onPushToWeb(H5Page page, String event, JSONObject data);
    }

    private static volatile WebSideListener webSideListener;

    public static void setWebSideListener(WebSideListener listener) {
        webSideListener = listener;
    }

    private final H5Page page;

    H5Bridge(H5Page page) {
        this.page = page;
    }

    void sendResult(String action, JSONObject result) {
        WebSideListener listener = webSideListener;
        if (listener != null) {
            listener.onBridgeResult(page, action, result);
        }
        JSONObject data = new JSONObject();
        data.put("action", action);
        data.put("result", result);
        page.evaluate(domEvent("h5BridgeResult", data));
    }

    public void sendToWeb(String name, JSONObject data, H5CallBack callBack) {
        WebSideListener listener = webSideListener;
        if (listener != null) {
            listener.onPushToWeb(page, name, data);
        }
        page.evaluate(domEvent(name, data));
    }

    /** Pushes the data wrapped as {"data": data}. */
    public void sendDataWarpToWeb(String name, JSONObject data, H5CallBack callBack) {
        JSONObject wrapped = new JSONObject();
        wrapped.put("data", data);
        sendToWeb(name, wrapped, callBack);
    }

    private static String domEvent(String name, Object data) {
        return "(function(){var e=document.createEvent('Events');e.initEvent(" + JSON.toJSONString(name)
                + ",false,false);e.data=" + JSON.toJSONString(data) + ";document.dispatchEvent(e);})();";
    }
}
