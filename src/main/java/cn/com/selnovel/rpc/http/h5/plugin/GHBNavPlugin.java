/*
 * Applies title bar changes asked for by the web page through ghb_ actions, and relays click and
 * back events back to it. onInitialize keeps the page node, and handleEvent reads that page's
 * title bar as a GHBNav on each call, so it relies on onInitialize having run first. Each call
 * reads visible, text, color and alpha with defaults, then matches the action. It returns true
 * once an action is handled, and false for an unknown action or when there is no title bar.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.view.View;

import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.h5.view.GHBNav;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * 导航条相关
 */
public class GHBNavPlugin extends GHBH5Plugin {
    private static final String TAG = "GHBNavPlugin";

    private static final String[] EVENTS = {
            "ghb_setLeftClose",
            "ghb_setLeftBack",
            "ghb_setLeftText",
            "ghb_setRightOption",
            "ghb_setRightText",
            "ghb_setBottomDivide",
            "ghb_setTitle",
            "ghb_setSubTitle",
            "ghb_setStatusBar",
            "ghb_setNav",
            "ghb_setMask",
            "ghb_setLeftTextClick",
            "ghb_setRightTextClick",
            "ghb_setCustomBack",
            "onCustomBack",
            "ghb_setRightOptionClick"    };

    private static final String API = merge(EVENTS);
    private static final String SCOPE = "page";
    public static H5PluginConfig getPluginConfig() {
        return  getPluginConfig(SCOPE);
    }
    public static H5PluginConfig getPluginConfig(String scope) {
        return new H5PluginConfig("android-phone-wallet-nebula", GHBNavPlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return  getBean(SCOPE);
    }
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean configBean = new GHBH5PluginBean();
        configBean.setClassName(GHBNavPlugin.class.getName());
        configBean.setBundleName("android-phone-wallet-nebula");
        configBean.setScope(scope);
        configBean.setEvents(EVENTS);
        return configBean;

    }
    /**
     * Set in onInitialize; handleEvent uses it with no null check.
     */
    private H5Page h5Page;

    public GHBNavPlugin() {}

    @Override
    public void onPrepare(H5EventFilter h5EventFilter) {
        super.onPrepare(h5EventFilter);
        h5EventFilter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        this.h5Page = (H5Page)node;
    }

    /**
     * A per-instance flag so the option menu is hidden once, on the first event that finds a title
     * bar, whatever its action is.
     */
    private boolean isFirst = true;
    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        JSONObject param = event.getParam();
        GHBNav h5TitleBar = (GHBNav)this.h5Page.getH5TitleBar();
        if(h5TitleBar == null) return false;
        if(isFirst){
            h5TitleBar.showOptionMenu(false);
            isFirst = false;
        }
        // Shared defaults are visible true, empty text and color, and alpha "0". The actions that
        // use them read them from here.
        boolean visible = H5Utils.getBoolean(param,"visible", true);
        String text = H5Utils.getString(param,"text", "");
        String color = H5Utils.getString(param,"color", "");
        String alpha = H5Utils.getString(param,"alpha", "0");
        if("ghb_setLeftClose".equals(action)) {
            h5TitleBar.showCloseButton(visible);
            return true;
        }
        if("ghb_setLeftBack".equals(action)) {
            h5TitleBar.showBackButton(visible);
            return true;
        }
        if("ghb_setLeftText".equals(action)) {
            h5TitleBar.setLeftText(visible, text, color);
            return true;
        }
        if("ghb_setRightOption".equals(action)) {
            // Unlike the other actions, a missing visible hides the right option menu, overriding
            // the hide done on the first event only when visible is true.
            h5TitleBar.showOptionMenu(H5Utils.getBoolean(param,"visible", false));
            return true;
        }
        if("ghb_setRightText".equals(action)) {
            h5TitleBar.setRightText(visible, text, color);
            return true;
        }
        if("ghb_setBottomDivide".equals(action)) {
            h5TitleBar.setBottomDivider(visible, color);
            // The divider view inside the title is also set to VISIBLE or GONE to match visible.
            h5TitleBar.getHdividerInTitle().setVisibility(visible?View.VISIBLE:View.GONE);
            return true;
        }
        if("ghb_setTitle".equals(action)) {
            // A hidden title is cleared by passing null instead of the text.
            h5TitleBar.setTitle(visible?text:null);
            return true;
        }
        if("ghb_setSubTitle".equals(action)) {
            h5TitleBar.setSubTitle(visible?text:null);
            return true;
        }
        if("ghb_setStatusBar".equals(action)) {
            h5TitleBar.setStatusBarColor(color);
            return true;
        }
        if("ghb_setNav".equals(action)) {
            h5TitleBar.setTitleBackgroundColor(color);
            h5TitleBar.showTitle(visible);
            return true;
        }
        if("ghb_setMask".equals(action)) {
            // alpha is parsed by Double.valueOf, so a value that is not a number throws
            // NumberFormatException out of handleEvent; with no alpha given the value is 0.0.
            h5TitleBar.setCover(visible, color,Double.valueOf(alpha));
            return true;
        }
        if("ghb_setLeftTextClick".equals(action)) {
            // Click actions echo their own name back to the web side with an empty object.
            bridgeContext.sendToWeb("ghb_setLeftTextClick", new JSONObject(), null);
            return true;
        }
        if("ghb_setRightTextClick".equals(action)) {
            bridgeContext.sendToWeb("ghb_setRightTextClick", new JSONObject(), null);
            return true;
        }
        if("ghb_setCustomBack".equals(action)) {
            // If enable is missing, false is passed.
            h5TitleBar.setCustomBack(H5Utils.getBoolean(param,"enable", false));
            return true;
        }
        if("onCustomBack".equals(action)) {
            // Forwards the incoming parameters unchanged under the same action name.
            bridgeContext.sendToWeb(action, param, null);
            return true;
        }
        if("ghb_setRightOptionClick".equals(action)) {
            GHBLog.debug("发送了右侧按钮点击事件到前端");
            bridgeContext.sendToWeb(action, param, null);
            return true;
        }
        // Returning false leaves the event unhandled by this plugin.
        return false;
    }
}
