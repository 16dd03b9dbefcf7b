/*
 * Connects an H5 container page to its web content: it reports page lifecycle events to the web
 * side as trackPageListener status messages, and it answers bridge calls that close pages across
 * every session. Close requests gather the pages of all sessions and sort them by page id. They
 * then pick pages by URL, regex or position and call exitPage on each. Before closing, a request's
 * data object is stored as shared data under APP_SESSION_POP_PARAM; popWindow does the same when
 * the last page of a session leaves while other sessions exist, and resume later takes that value
 * out and sends it to the web. A custom back mode, switched on by ghb_custom_physical_back, turns
 * the hardware back key into an onCustomPhysicalBack event that handleEvent relays to the web.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.app.Activity;
import android.content.ComponentName;
import android.os.Build;
import android.text.TextUtils;

import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;
import cn.com.selnovel.rpc.http.utils.GHBH5PageCloseUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5CoreNode;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5PageLoader;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;
import com.alipay.mobile.nebula.appcenter.model.H5Refer;
import com.alipay.mobile.nebula.config.H5PluginConfig;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.Stack;
import java.util.regex.Pattern;

public class GHBPagePlugin extends GHBH5Plugin {
    private static final String TAG = "GHBPagePlugin";
    private static final String SCOPE = "page";
    /**
     * The same list goes to the event filter in onPrepare, into the bean in getBean, and through
     * merge into API for getPluginConfig, so an action added here reaches all three registrations.
     */
    private static final String[] EVENTS =
            {"ghb_closePage", "ghb_closeTo","ghb_custom_physical_back",
                    "onCustomPhysicalBack", "h5PageStarted",
                    "h5PageFinished", "h5PageClose",
                    "h5PagePhysicalBack", "h5PageError",
                    "h5PagePause", "h5PageBack",
                    "h5PageResume", "popWindow" };
    /**
     * Shared-data key written by saveShareData and read by resume; resume removes it after
     * reading.
     */
    public static final String APP_SESSION_POP_PARAM = "app_session_pop_param";
    private static final String API = merge(EVENTS);
    private H5Page h5Page;
    /**
     * URL history pushed by addPage and pruned by removePage; it is created in onInitialize and
     * emptied in onRelease.
     */
    private Stack<String> pageUrlStack;

    // closePage
    private String closeAll = "0";
    /**
     * Together with closeAll above, these are the closeType codes closeTo reads: "0" closes all
     * pages, "1" the page with the highest id, "2" all but the lowest and highest, and "3" the top
     * count pages.
     */
    private String closeTop = "1";
    private String closeOther = "2";
    private String closeCount = "3";
    /**
     * Set by the ghb_custom_physical_back bridge call; while it is true, interceptEvent and
     * handleEvent take over the hardware back action.
     */
    private boolean isCustomPhysicalBack = false;

    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    /**
     * Registers this class under the given scope, with API as the list of actions it serves.
     */
    public static H5PluginConfig getPluginConfig(String scope) {
        return new H5PluginConfig("android-phone-wallet-nebula",
                GHBPagePlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    /**
     * Carries the same registration data as getPluginConfig, but as a bean holding the raw EVENTS
     * array.
     */
    public static GHBH5PluginBean getBean(String scope) {
        GHBH5PluginBean pluginBean = new GHBH5PluginBean();
        pluginBean.setClassName(GHBPagePlugin.class.getName());
        pluginBean.setBundleName("android-phone-wallet-nebula");
        pluginBean.setScope(scope);
        pluginBean.setEvents(EVENTS);
        return pluginBean;
    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Subscribes to every action in EVENTS; the new ArrayList copies the fixed-size list that
        // Arrays.asList returns.
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public void onInitialize(H5CoreNode node) {
        super.onInitialize(node);
        // The node this plugin is attached to is kept as the page that later receives
        // onCustomPhysicalBack.
        h5Page = (H5Page) node;
        pageUrlStack = new Stack<>();
    }

    @Override
    public void onRelease() {
        super.onRelease();
        pageUrlStack.clear();
    }

    @Override
    public boolean interceptEvent(H5Event event, H5BridgeContext context) {
        // Lifecycle actions are reported to the web and then passed on to super; only the custom
        // back branch and the resume branch return true and skip super.
        String action = event.getAction();
        if ("h5PageStarted".equals(action)) {

            sendToWeb(context, event, "page.load.start");
        } else if ("h5PageFinished".equals(action)) {

            sendToWeb(context, event, "page.load.complete");
        } else if ("h5PageClose".equals(action)) {

        } else if ("h5PagePhysicalBack".equals(action)) {

            // With custom back on, the key press becomes an onCustomPhysicalBack event on this
            // page, which handleEvent forwards to the web; returning true here bypasses super.
            if (isCustomPhysicalBack) {
                JSONObject param = new JSONObject();
                h5Page.sendEvent("onCustomPhysicalBack", param);
                return true;
            }
        } else if ("h5PageError".equals(action)) {

            sendToWeb(context, event, "page.load.error");
        } else if ("h5PagePause".equals(action)) {

            // Pause and back both report page.destroy, so the status alone does not tell them
            // apart.
            sendToWeb(context, event, "page.destroy");
        } else if ("h5PageBack".equals(action)) {

            sendToWeb(context, event, "page.destroy");
        } else if ("h5PageResume".equals(action)) {

            // resume consumes the stored pop and resume parameters before this returns.
            resume(event, context);
            return true;
        } else if ("popWindow".equals(action)) {

            // popWindow only stores data; the event still goes on to super.
            popWindow(event);
        }
        return super.interceptEvent(event, context);
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext context) {
        // ghb_closeTo and ghb_closePage end with true whatever their helpers return, while the
        // lifecycle actions return false.
        String action = event.getAction();
        JSONObject param = event.getParam();
        if ("ghb_closeTo".equals(action)) {

            closeTo(event, context);
        } else if ("ghb_closePage".equals(action)) {

            closePage(event, context);
        } else if ("h5PageStarted".equals(action)) {

            return false;
        } else if ("h5PageFinished".equals(action)) {

            return false;
        } else if ("h5PageClose".equals(action)) {

            return false;
        } else if ("h5PagePhysicalBack".equals(action)) {

            // Matches interceptEvent: the back action counts as handled only while custom back is
            // on.
            return isCustomPhysicalBack;
        } else if ("h5PageError".equals(action)) {

            return false;
        } else if ("h5PagePause".equals(action)) {

            return false;
        } else if ("h5PageBack".equals(action)) {

            return false;
        } else if ("h5PageResume".equals(action)) {

            return false;
        } else if ("popWindow".equals(action)) {

            return false;
        } else if ("ghb_custom_physical_back".equals(action)) {

            // A missing enable value falls back to false, which turns custom back off.
            isCustomPhysicalBack = H5Utils.getBoolean(param, "enable", false);
            return false;
        } else if ("onCustomPhysicalBack".equals(action)) {

            // Relays the event raised in interceptEvent to the web under the same action name and
            // with the same parameters.
            context.sendToWeb(action, param, null);
        }
        return true;
    }

    /**
     * Wraps the status and the page URL as {"data":{"action":"h5","status":...,"url":...}} and
     * sends it as trackPageListener; a finished load, for example, sends status
     * page.load.complete.
     */
    void sendToWeb(H5BridgeContext context, H5Event event, String status) {
        JSONObject param = new JSONObject();
        param.put("action", "h5");
        param.put("status", status);
        param.put("url", event.getH5page().getUrl());
        JSONObject data = new JSONObject();
        data.put("data", param);
        context.sendToWeb("trackPageListener", data, null);
    }

    private void addPage(H5Event event, H5BridgeContext context) {
        H5Page page = (H5Page) event.getTarget();
        GHBLog.debug(TAG, "addPage url:" + page.getUrl());
        pageUrlStack.push(page.getUrl());
    }

    private void removePage(H5Event event, H5BridgeContext context) {
        H5Page page = (H5Page) event.getTarget();
        GHBLog.debug(TAG, "removePage url:" + page.getUrl());
        // Stack.remove(Object) drops only the first equal URL, so a URL pushed twice stays in the
        // stack once.
        pageUrlStack.remove(page.getUrl());
    }

    private void clearPage(H5Event event, H5BridgeContext context) {
        pageUrlStack.clear();
    }




    /**
     * 页面恢复时，取出session及共享数据中的参数并通知页面
     */
    private void resume(H5Event event, H5BridgeContext context) {
        H5Page page = (H5Page) event.getTarget();
        // Each session key is removed as it is read, so these values reach only the first resume
        // after they were set.
        String h5PopParam = page.getSession().getData().remove("h5_session_pop_param");
        // The shared value is read and then removed on every resume, even when the session pop
        // parameter wins below.
        String appSessionPopParam = getH5Service().getSharedData(APP_SESSION_POP_PARAM);
        getH5Service().removeSharedData(APP_SESSION_POP_PARAM);
        String h5ResumeParam = page.getSession().getData().remove("h5_session_resume_param");
        if (!TextUtils.isEmpty(page.getSession().getData().remove("h5_page_resume"))) {
            GHBLog.debug(TAG, "sendToWeb page event pageResume");
            context.sendToWeb("pageResume", null, null);
        }
        JSONObject params = new JSONObject();
        // The session pop parameter takes priority over the shared one. Whichever is used is sent
        // as an object if parseObject gives one, else as an array if parseArray gives one, else as
        // the raw string.
        if (!TextUtils.isEmpty(h5PopParam)) {
            JSONObject obj = H5Utils.parseObject(h5PopParam);
            if (obj != null) {
                params.put("data", obj);
            } else {
                JSONArray array = H5Utils.parseArray(h5PopParam);
                if (array != null) {
                    params.put("data", array);
                } else {
                    params.put("data", h5PopParam);
                }
            }
        } else if (!TextUtils.isEmpty(appSessionPopParam)) {
            JSONObject obj = H5Utils.parseObject(appSessionPopParam);
            if (obj != null) {
                params.put("data", obj);
            } else {
                JSONArray array = H5Utils.parseArray(appSessionPopParam);
                if (array != null) {
                    params.put("data", array);
                } else {
                    params.put("data", appSessionPopParam);
                }
            }
        }
        if (!TextUtils.isEmpty(h5ResumeParam)) {
            // Only an object parse is tried here, so resumeParams holds whatever parseObject
            // returns for the text.
            params.put("resumeParams", H5Utils.parseObject(h5ResumeParam));
        }
        GHBLog.debug(TAG, "sendToWeb page event resume");
        // The resume event is sent even when params is empty.
        context.sendToWeb("resume", params, null);

        // isPageClose is a static flag on H5PageLoader; clearing it after use means only the first
        // page to resume after it was set copies the refer URL and raises H5_AL_PAGE_RESUME.
        if (H5PageLoader.isPageClose){
            page.getPageData().setReferUrl(H5Refer.referUrl);
            GHBLog.debug(TAG, "h5page resume, getRefer : "+H5Refer.referUrl);
            page.sendEvent("H5_AL_PAGE_RESUME",null);
            H5PageLoader.isPageClose = false;
        }
    }

    /**
     * 对POP_WINDOW的处理：当前session仅有一个页面且存在多个session时，将参数保存为共享数据
     */
    private void popWindow(H5Event event) {
        JSONObject param = event.getParam();
        H5Page page = (H5Page) event.getTarget();
        H5Page topH5Page = page.getSession().getTopPage();
        // Without params or a top page, nothing is stored.
        if (param == null || topH5Page == null) {
            return;
        }
        // Data is stored only when this page is the last in its session and another session
        // exists; the next resume call then reads it from shared data.
        if (page.getSession().getPages().size() == 1 && getH5Service().getSessions().size() > 1) {
            saveShareData(param);
        }
    }

    /**
     * Closes every H5Activity-hosted page through closeH5Pages, then exits the calling page
     * itself, which was skipped if it has another host, and reports result true through the
     * bridge.
     */
    private void closeAll(H5Event event, H5BridgeContext context) {
        try {
            // 关闭全部h5page
            this.closeH5Pages();
            JSONObject obj = new JSONObject();
            obj.put("result", true);
            ((H5Page) event.getTarget()).exitPage();
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("callBack", obj.toJSONString());
            context.sendBridgeResult(obj);
        } catch (Exception exception) {
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("errMsg", exception.toString());
            exception.printStackTrace();
        }
    }

    /**
     * Closes pages with a different URL first, then every H5Activity page except the caller by
     * identity; the second pass reaches pages that share the caller's URL.
     */
    private void closeOther(H5Event event, H5BridgeContext context) {
        try {

            // 关闭其它h5page页面
            this.tryH5SessionClose(event, context);
            this.closeH5Pages((H5Page) event.getTarget());
            JSONObject obj = new JSONObject();
            obj.put("result", true);
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("callBack", obj.toJSONString());
            context.sendBridgeResult(obj);
        } catch (Exception exception) {
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("errMsg", exception.toString());
            exception.printStackTrace();
        }

    }

    /**
     * Closes pages chosen by closeType from a list of every page in every session; every path
     * returns false, and handleEvent does not use the value.
     */
    private boolean closeTo(H5Event event, H5BridgeContext context) {
        Stack<H5Page> h5PageStack = new Stack<H5Page>();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        try {
            Stack<H5Session> sessionStack = getH5Service().getSessions();
            for (H5Session session : sessionStack) {
                h5PageStack.addAll(session.getPages());
            }
            // Sorting by page id in ascending order puts the highest id last, and the index
            // arithmetic below relies on that.
            Collections.sort(h5PageStack, new Comparator<H5Page>() {
                @Override
                public int compare(H5Page h5Page, H5Page other) {
                    // Integer.compare exists only from API level 19 (KITKAT), so older devices use
                    // a hand-written three-way comparison that gives the same order.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        return Integer
                                .compare(h5Page.getPageId(), other.getPageId());
                    } else {
                        return h5Page.getPageId() > other.getPageId() ? 1
                                : (h5Page.getPageId() == other.getPageId() ? 0 : -1);
                    }
                }
            });
            JSONObject params = event.getParam();
            // Without closeType, nothing is closed.
            if (params == null || !params.containsKey("closeType")) {
                return false;
            }
            String closeType = H5Utils.getString(params, "closeType");

            // 关闭全部h5page
            if (closeAll.equals(closeType)) {
                // The all-pages case goes through GHBH5PageCloseUtil and stores no shared data.
                GHBH5PageCloseUtil.closeH5Pages();
            }
            else if (h5PageStack.size() < 1) {
                return false;
            }
            // 关闭前n个h5page
            else {
                // Pages are closed from index total-1-upIndex down to total-downEnd. With 5 pages,
                // type 1 closes index 4. Type 2 (upIndex 1, downEnd 4) closes 3, 2 and 1 and keeps
                // 0 and 4. Type 3 with count 2 closes 4 and 3.
                int upIndex = 0;
                int downEnd = 0;
                if (closeTop.equals(closeType)) {
                    downEnd = 1;
                } else if (closeOther.equals(closeType)) {
                    // 保留栈顶与栈底页面
                    upIndex = 1;
                    downEnd = h5PageStack.size() - 1;
                } else if (closeCount.equals(closeType) && params != null
                        && params.containsKey("count")) {
                    String countString = H5Utils.getString(params, "count");
                    int count = 0;
                    if (!TextUtils.isEmpty(countString)) {
                        // A non-numeric count throws here, and the outer catch ends the call with
                        // nothing closed; a count of zero or less makes the loop below run no
                        // times.
                        count = Integer.parseInt(countString);
                    }
                    // Capping count at the page count keeps total - downEnd at zero or above, so
                    // the loop never reads index -1.
                    if (count > h5PageStack.size()) {
                        count = h5PageStack.size();
                    }
                    // An unknown closeType, or type 3 without a count, leaves downEnd at 0, so
                    // nothing is closed.
                    downEnd = count;
                }
                // 确定删除的index起点downStart，从队列中取出h5page
                int downStart = h5PageStack.size() - 1 - upIndex;
                int total = h5PageStack.size();
                for (int index = downStart; index >= total - downEnd; index--) {
                    closeSet.add(h5PageStack.get(index));
                }
                // The request's data is stored only when at least one page is chosen, and before
                // any page exits.
                if (closeSet.size() > 0) {
                    saveShareData(params);
                }
                // 关闭h5page
                for (H5Page page : closeSet) {
                    // Each exitPage has its own catch, so one failing page does not stop the rest.
                    try {
                        page.exitPage();
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                }
            }
        } catch (Exception exception) {
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("errMsg", exception.toString());
            exception.printStackTrace();
            return false;
        } finally {
            // The working collections are emptied on every path, including the early returns.
            h5PageStack.clear();
            closeSet.clear();
        }
        return false;
    }

    /**
     * Closes every page ordered after the first page whose URL equals url, or failing that matches
     * urlPattern, but skips the calling page.
     */
    private boolean closeToExcept(H5Event event, H5BridgeContext context) {
        H5Page page = (H5Page) event.getTarget();
        Stack<H5Page> h5PageStack = new Stack<H5Page>();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        try {
            Stack<H5Session> sessionStack = getH5Service().getSessions();
            for (H5Session session : sessionStack) {
                h5PageStack.addAll(session.getPages());
            }
            Collections.sort(h5PageStack, new Comparator<H5Page>() {
                @Override
                public int compare(H5Page h5Page, H5Page t1) {
                    return Integer.compare(h5Page.getPageId(), t1.getPageId());
                }
            });
            JSONObject params = event.getParam();
            // 搜索并找到closeTo的H5PageIndex
            String urlString = H5Utils.getString(params, "url", null);
            // getUrlIndex signals no match with Integer.MAX_VALUE, which triggers the pattern
            // search.
            int hitIndex = getUrlIndex(h5PageStack, urlString, false);
            if (hitIndex == Integer.MAX_VALUE) {
                urlString = H5Utils.getString(params, "urlPattern", null);
                hitIndex = getUrlIndex(h5PageStack, urlString, true);
            }
            int total = h5PageStack.size();
            hitIndex = hitIndex + total < 0 ? -total : hitIndex;
            hitIndex = hitIndex < 0 ? hitIndex + total - 1 : hitIndex;
            // 取出closeTo之后的页面
            int closeToIndex = hitIndex;
            // The pages selected are those with a higher page id than the matched one.
            for (int index = closeToIndex + 1; index <= total - 1; index++) {
                closeSet.add(h5PageStack.get(index));
            }
            if (closeSet.size() > 0) {
                saveShareData(params);
            }
            // 关闭h5page
            for (H5Page closePage : closeSet) {
                // The calling page stays open even when it falls in the range.
                if (closePage == page) {
                    continue;
                }
                try {
                    closePage.exitPage();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("errMsg", exception.toString());
            exception.printStackTrace();
        } finally {
            h5PageStack.clear();
            closeSet.clear();
        }
        return false;
    }

    /**
     * For each pattern in the urls array, closes the first page in page-id order whose URL
     * contains a match; when several patterns hit the same page, the set holds it once.
     */
    private boolean closePage(H5Event event, H5BridgeContext context) {
        Stack<H5Page> h5PageStack = new Stack<H5Page>();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        try {
            Stack<H5Session> sessionStack = getH5Service().getSessions();
            for (H5Session session : sessionStack) {
                h5PageStack.addAll(session.getPages());
            }
            Collections.sort(h5PageStack, new Comparator<H5Page>() {
                @Override
                public int compare(H5Page h5Page, H5Page t1) {
                    return Integer.compare(h5Page.getPageId(), t1.getPageId());
                }
            });
            JSONObject params = event.getParam();
            // 搜索并找到需关闭的H5PageIndex
            JSONArray urlStringArray = H5Utils.getJSONArray(params, "urls",
                    null);
            for (int i = 0; i < urlStringArray.size(); i++) {
                String urlString = urlStringArray.getString(i);
                // Matching is by regular expression here, so a plain URL also hits pages whose URL
                // contains it, and characters such as ? or . act as regex syntax.
                int hitIndex = getUrlIndex(h5PageStack, urlString, true);
                // A miss returns Integer.MAX_VALUE, which fails this bound, so an unmatched
                // pattern selects nothing.
                if (hitIndex < h5PageStack.size()) {
                    closeSet.add(h5PageStack.get(hitIndex));
                }
            }
            if (closeSet.size() > 0) {
                saveShareData(params);
            }
            // 关闭h5page
            for (H5Page closePage : closeSet) {
                try {
                    closePage.exitPage();
                } catch (Throwable e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception exception) {
            Map<String, String> handleResult = new HashMap<String, String>(2);
            handleResult.put("data", "result");
            handleResult.put("errMsg", exception.toString());
            exception.printStackTrace();
        } finally {
            h5PageStack.clear();
            closeSet.clear();
        }
        return false;
    }

    /**
     * Returns the lowest index whose page URL equals urlString, or contains a match for it when
     * isRegexp is set. It returns Integer.MAX_VALUE for an empty pattern, an empty or null stack,
     * or no hit.
     */
    private int getUrlIndex(Stack<H5Page> stack, String urlString,
            boolean isRegexp) {
        if (TextUtils.isEmpty(urlString) || stack == null || stack.isEmpty()) {
            return Integer.MAX_VALUE;
        }
        int total = stack.size();
        int hitIndex = Integer.MAX_VALUE;
        for (int index = 0; index <= total - 1; index++) {
            // 获得url，并与urlString进行比较
            String pageUrl = stack.get(index).getUrl();
            // Pages without a URL are never matched.
            if (TextUtils.isEmpty(pageUrl)) {
                continue;
            }
            boolean isFound = false;
            if (!isRegexp) {
                if (urlString.equals(pageUrl)) {
                    isFound = true;
                }
            } else {
                // Pattern.compile throws on invalid regex syntax; every caller catches it as an
                // Exception before any page exits, so nothing is closed.
                Pattern pattern = Pattern.compile(urlString);
                // find accepts a match anywhere in the URL, not only across the whole string.
                isFound = pattern.matcher(pageUrl).find();
            }
            if (isFound) {
                // 如果命中，将index赋予hitIndex
                hitIndex = index;
                break;
            }
        }
        return hitIndex;
    }

    /**
     * 全局尝试关闭h5page：关闭所有url与当前页面不同、且运行在H5Activity中的页面
     */
    private boolean tryH5SessionClose(H5Event event, H5BridgeContext context) {
        // Only H5Page targets are handled. Pages are compared by URL, so other pages showing the
        // caller's URL survive, and pages without a context are skipped.
        if (!(event.getTarget() instanceof H5Page)) {
            return false;
        }
        String currentUrl = ((H5Page) event.getTarget()).getUrl();
        Stack<H5Session> sessionStack = getH5Service().getSessions();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        for (H5Session session : sessionStack) {
            Stack<H5Page> pageStack = session.getPages();
            for (H5Page closePage : pageStack) {
                if (TextUtils.equals(closePage.getUrl(), currentUrl)
                        || closePage.getContext() == null) {
                    continue;
                }
                Object contextObject = closePage.getContext().getContext();
                // Only pages whose host Activity class is the Nebula H5Activity are closed; pages
                // with other hosts stay open.
                if (!(contextObject instanceof Activity)) {
                    continue;
                }
                Activity activity = (Activity) contextObject;
                ComponentName componentName = activity.getComponentName();
                if ("com.alipay.mobile.nebulacore.ui.H5Activity"
                        .equals(componentName.getClassName())) {
                    closeSet.add(closePage);
                }
            }
        }
        // 关闭h5page
        for (H5Page page : closeSet) {
            try {
                page.exitPage();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        closeSet.clear();
        // Returns true whenever the target is an H5Page, whether or not any page closed.
        return true;
    }

    private void closeH5Pages() {
        closeH5Pages(null);
    }

    /**
     * A null page closes every H5Activity-hosted page; otherwise that page, matched by identity
     * rather than URL, is spared.
     */
    private void closeH5Pages(H5Page page) {
        Stack<H5Session> sessionStack = getH5Service().getSessions();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        // A null session stack or page stack is skipped.
        if (sessionStack != null) {
            for (H5Session session : sessionStack) {
                Stack<H5Page> pageStack = session.getPages();
                if (pageStack == null) {
                    continue;
                }
                for (H5Page closePage : pageStack) {
                    if (page != null && page == closePage) {
                        continue;
                    }
                    Object contextObject = closePage.getContext().getContext();
                    if (!(contextObject instanceof Activity)) {
                        continue;
                    }
                    Activity activity = (Activity) contextObject;
                    ComponentName componentName = activity.getComponentName();
                    if ("com.alipay.mobile.nebulacore.ui.H5Activity"
                            .equals(componentName.getClassName())) {
                        closeSet.add(closePage);
                    }
                }
            }
        }
        // 关闭h5page
        for (H5Page closePage : closeSet) {
            try {
                closePage.exitPage();
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        closeSet.clear();
    }

    /**
     * 将js传入参数中的data保存为H5Service的共享数据，参数与栈无关
     */
    private void saveShareData(JSONObject params) {
        // Only a non-empty JSON object under data is stored, as its JSON text; anything else
        // leaves the previous shared value in place.
        JSONObject newParams = H5Utils.getJSONObject(params, "data", null);
        if (newParams != null && !newParams.isEmpty()) {
            getH5Service().setSharedData(APP_SESSION_POP_PARAM,
                    newParams.toJSONString());
        }
    }

    /**
     * Treats the last session in the service's stack as the top one; returns null when the service
     * is missing or has no sessions.
     */
    public H5Session getH5SessionTop() {

        H5Service h5Service = getH5Service();
        if (h5Service != null && h5Service.getSessions().size() > 0) {

            return h5Service.getSessions().get(h5Service.getSessions().size() - 1);
        } else {

            return null;
        }
    }

    public H5Page getH5PageTop() {

        H5Service h5Service = getH5Service();
        if (h5Service != null && h5Service.getSessions().size() > 0) {

            // Gives the top page of that last session.
            return h5Service.getSessions().get(h5Service.getSessions().size() - 1).getTopPage();
        } else {

            return null;
        }
    }

    private H5Service getH5Service() {
        // Looks up the H5Service on every call instead of keeping a reference.
        return (H5Service) H5Utils.getExtServiceByInterface(H5Service.class.getName());
    }
}
