/*
 * Watches the height of the window's visible area to tell when a soft keyboard opens or closes,
 * and reports each change to the web page as a NativeKeyboardEvent. The web side sends
 * ghb_NativeKeyboardHandler with state "1" to attach a layout listener to the activity's decor
 * view, and sends any other state to detach it. The listener and interceptEvent share
 * keyboardOffsetHeight, the last stable height, and keyboardListener, the one listener that is
 * attached.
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
public class GHBFilePlugin extends GHBH5Plugin {

    private static final String[] EVENTS = {
            "h5PageStart",
            "NativeKeyboardEvent",
            "ghb_NativeKeyboardHandler",
    };

    /**
     * Built from EVENTS by the base class's merge; getPluginConfig uses this string, while getBean
     * passes the array itself.
     */
    private static final String API = merge(EVENTS);
    private static final String SCOPE = "page";
    public static H5PluginConfig getPluginConfig() {
        return  getPluginConfig(SCOPE);
    }
    public static H5PluginConfig getPluginConfig(String scope) {
       return new H5PluginConfig("android-phone-wallet-nebula", GHBFilePlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return  getBean(SCOPE);
    }
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean configBean = new GHBH5PluginBean();
        configBean.setClassName(GHBFilePlugin.class.getName());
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
     * A height change of this many pixels or fewer is treated as layout noise and leaves the
     * baseline alone.
     */
    private static final int LIMIT = 200;//键盘高度的阈限值
    /**
     * Baseline height of the visible frame, where 0 means none yet; removing the listener does not
     * reset it, so a new listener is compared against the old baseline.
     */
    private int keyboardOffsetHeight = 0;
    // 当前注册的布局监听器，关闭时用于移除
    private ViewTreeObserver.OnGlobalLayoutListener keyboardListener;

    public GHBFilePlugin() {}

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        // Gives the filter a mutable copy of EVENTS as its action list.
        h5EventFilter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext bridgeContext) {
        switch (event.getAction()) {
            case "ghb_NativeKeyboardHandler":
                try {
                    // 获取Web前端传回的状态
                    final JSONObject param = event.getParam();
                    final View root = event.getActivity().getWindow().getDecorView();
                    // A new listener is built on every handler call, but it is attached only when
                    // the state is "1".
                    ViewTreeObserver.OnGlobalLayoutListener listener = new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            final Rect rect = new Rect();
                            root.getWindowVisibleDisplayFrame(rect);
                            int initHeight = rect.height();
                            // The first layout only records the baseline and sends nothing.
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
                            // This is positive when the visible area has shrunk since the
                            // baseline.
                            int heightDifferenceSize = keyboardOffsetHeight - initHeight;
                            // 判断根据键盘是否弹出
                            if (heightDifferenceSize > LIMIT) {
                                keyboardOffsetHeight = initHeight;
                                // 定义传给Web前端的参数
                                JSONObject resultData = buildKeyboardData(event.getActivity(), heightDifference, HANDLER_STATE_OPEN);
                                // 将结果传回Web前端
                                event.getH5page().sendEvent("NativeKeyboardEvent", resultData);
                            } else {
                                // 键盘收起
                                heightDifferenceSize = initHeight - keyboardOffsetHeight;
                                // Growth beyond the limit counts as closing. A change of at most
                                // 200 either way sends no event and keeps the old baseline.
                                if(heightDifferenceSize > LIMIT){
                                    keyboardOffsetHeight = initHeight;
                                    JSONObject resultData = buildKeyboardData(event.getActivity(), heightDifference, HANDLER_STATE_CLOSE);
                                    // 将结果传回Web前端
                                    event.getH5page().sendEvent("NativeKeyboardEvent", resultData);
                                }
                            }
                        }
                    };
                    // If state is missing, getString returns null and equals throws; the catch
                    // below absorbs it and no listener changes.
                    if(param.getString("state").equals(HANDLER_STATE_OPEN)){
                        // Removing the old listener first keeps at most one attached, so a single
                        // layout pass cannot send the same event twice.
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
            // Passes the parameters of an intercepted NativeKeyboardEvent, the action the listener
            // raises on the page, on to the web side.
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
        // All values are strings: width comes from GHBDensityUtil for the given activity, and
        // scale is always "1".
        JSONObject resultData = new JSONObject();
        resultData.put("width", String.valueOf(GHBDensityUtil.getScreenWidth(context)));
        resultData.put("height", String.valueOf(keyboardHeight));
        resultData.put("state", state);
        resultData.put("scale", "1");
        return resultData;
    }

}
