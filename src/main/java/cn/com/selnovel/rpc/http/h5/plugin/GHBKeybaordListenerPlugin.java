/*
 * Detects a soft keyboard opening or closing from changes in the visible window height, then
 * raises NativeKeyboardEvent on the page with the state and height. A ghb_NativeKeyboardHandler
 * call with state "1" puts a global layout listener on the decor view, replacing any earlier one,
 * and any other state removes it. keyboardOffsetHeight holds the stable height that each layout
 * pass compares against, and keyboardListener holds the listener to remove later.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.utils.GHBDensityUtil;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * @Description 捕获键盘打开关闭事件
 */
public class GHBKeybaordListenerPlugin extends GHBH5Plugin {

    private static final String[] EVENTS = {
            "h5PageStart",
            "NativeKeyboardEvent",
            "ghb_NativeKeyboardHandler",
    };

    /**
     * The base class's merge turns EVENTS into the API string for the container config.
     */
    private static final String API = merge(EVENTS);
    private static final String SCOPE = "page";
    public static H5PluginConfig getPluginConfig() {
        return  getPluginConfig(SCOPE);
    }
    public static H5PluginConfig getPluginConfig(String scope) {
       return new H5PluginConfig("android-phone-wallet-nebula", GHBKeybaordListenerPlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return  getBean(SCOPE);
    }
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean configBean = new GHBH5PluginBean();
        configBean.setClassName(GHBKeybaordListenerPlugin.class.getName());
        configBean.setBundleName("android-phone-wallet-nebula");
        configBean.setScope(scope);
        configBean.setEvents(EVENTS);
        return configBean;

    }
    // 键盘打开事件标志
    private static final String HANDLER_STATE_OPEN = "1";
    // 键盘关闭事件标志
    private static final String HANDLER_STATE_CLOSE = "2";

    /**
     * A change larger than this, in pixels, is needed before open or close is reported.
     */
    private static final int LIMIT = 200;//键盘高度的阈限值
    /**
     * Last accepted height of the visible frame, where 0 means unset; it survives detaching, so a
     * reattached listener keeps the earlier baseline.
     */
    private int keyboardOffsetHeight = 0;
    // 当前注册的布局监听器，关闭时用于移除
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public GHBKeybaordListenerPlugin() {}

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // Registers a copy of EVENTS that can be changed, as the filter's action list.
        h5EventFilter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        switch (event.getAction()) {
            case "ghb_NativeKeyboardHandler":
                try {
                    // 获取Web前端传回的状态
                    final JSONObject param = event.getParam();
                    // The decor view provides both the visible frame and the observer the listener
                    // joins.
                    final View root = event.getActivity().getWindow().getDecorView();
                    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final Rect rect = new Rect();
                            root.getWindowVisibleDisplayFrame(rect);
                            int initHeight = rect.height();
                            // The first pass only stores the baseline and returns.
                            if (keyboardOffsetHeight == 0) {
                                keyboardOffsetHeight = initHeight;
                                return;
                            }
                            if(keyboardOffsetHeight == initHeight){
                                return;
                            }
                            // 当前窗口实际的可视区域高度
                            int visibleHeight = rect.bottom - rect.top;
                            int usableHeightSansKeyboard = root.getHeight();
                            //虚拟键盘的高度
                            final int heightDifference = usableHeightSansKeyboard - visibleHeight;
                            // Positive when the visible area got smaller.
                            int heightDifferenceSize = keyboardOffsetHeight - initHeight;
                            // 判断根据键盘是否弹出
                            if (heightDifferenceSize > LIMIT) {
                                // The baseline moves only when an event is sent.
                                keyboardOffsetHeight = initHeight;
                                // 定义传给Web前端的参数
                                JSONObject resultData = buildKeyboardData(event.getActivity(), heightDifference, HANDLER_STATE_OPEN);
                                // 将结果传回Web前端
                                event.getH5page().sendEvent("NativeKeyboardEvent", resultData);
                            } else {
                                // 键盘收起
                                heightDifferenceSize = initHeight - keyboardOffsetHeight;
                                // A growth of more than 200 is a close. Smaller changes either way
                                // are ignored and do not move the baseline.
                                if(heightDifferenceSize > LIMIT){
                                    keyboardOffsetHeight = initHeight;
                                    JSONObject resultData = buildKeyboardData(event.getActivity(), heightDifference, HANDLER_STATE_CLOSE);
                                    // 将结果传回Web前端
                                    event.getH5page().sendEvent("NativeKeyboardEvent", resultData);
                                }
                            }
                        }
                    };
                    // A missing state throws inside equals, and the catch swallows it, so nothing
                    // is attached or removed.
                    if(param.getString("state").equals(HANDLER_STATE_OPEN)){
                        // The old listener is removed first so that only one is ever attached.
                        if (keyboardListener != null) {
                            root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                        }
                        keyboardListener = listener;
                        root.getViewTreeObserver().addOnGlobalLayoutListener(listener);
                    } else if (keyboardListener != null) {
                        root.getViewTreeObserver().removeOnGlobalLayoutListener(keyboardListener);
                        keyboardListener = null;
                    }
                }catch (Exception e){
                    e.printStackTrace();
                }
                break;
            // Relays the parameters of an intercepted NativeKeyboardEvent, which the listener
            // raises on the page, to the web side.
            case "NativeKeyboardEvent":
                bridgeContext.sendToWeb("NativeKeyboardEvent", event.getParam(), null);
                break;
        }
        return super.interceptEvent(event, bridgeContext);
    }
    /**
     * 创建键盘打开or收起时传给Web前端的参数
     *
     * @param context 活动上下文
     * @param keyboardHeight 虚拟键盘的高度
     * @param state 虚拟键盘打开or收起状态
     * @return 传给Web前端的参数
     */
    private JSONObject buildKeyboardData(Activity context, int keyboardHeight, String state) {
        // Every value is put as a string, and scale is always "1".
        JSONObject resultData = new JSONObject();
        resultData.put("width", String.valueOf(GHBDensityUtil.getScreenWidth(context)));
        resultData.put("height", String.valueOf(keyboardHeight));
        resultData.put("state", state);
        resultData.put("scale", "1");
        return resultData;
    }

}
