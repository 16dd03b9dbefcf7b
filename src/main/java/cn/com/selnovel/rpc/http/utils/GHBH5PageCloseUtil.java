package cn.com.selnovel.rpc.http.utils;

import android.app.Activity;
import android.content.ComponentName;

import cn.com.selnovel.rpc.http.GHBUtil;

import com.alipay.mobile.h5container.api.H5Page;
import com.alipay.mobile.h5container.api.H5Session;
import com.alipay.mobile.h5container.service.H5Service;

import java.util.HashSet;
import java.util.Set;
import java.util.Stack;

/**
 * Description: 关闭h5页面工具类
 */
public class GHBH5PageCloseUtil {

    private static final String H5_ACTIVITY = "com.alipay.mobile.nebulacore.ui.H5Activity";

    /**
     * Closes every page of every session that runs in H5Activity, as GHBPagePlugin does for
     * closeType "0". Pages are collected first and closed afterwards, so the session stacks are
     * not changed while being walked. A page that fails to close is logged and skipped.
     */
    public static void closeH5Pages() {
        H5Service h5Service = GHBUtil.getH5Service();
        if (h5Service == null) {
            GHBLog.error("closeH5Pages: H5Service is null");
            return;
        }
        Stack<H5Session> sessionStack = h5Service.getSessions();
        Set<H5Page> closeSet = new HashSet<H5Page>();
        if (sessionStack != null) {
            for (H5Session session : sessionStack) {
                Stack<H5Page> pageStack = session.getPages();
                if (pageStack == null) {
                    continue;
                }
                for (H5Page closePage : pageStack) {
                    if (closePage.getContext() == null) {
                        continue;
                    }
                    Object contextObject = closePage.getContext().getContext();
                    if (!(contextObject instanceof Activity)) {
                        continue;
                    }
                    ComponentName componentName = ((Activity) contextObject).getComponentName();
                    if (componentName != null && H5_ACTIVITY.equals(componentName.getClassName())) {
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
                GHBLog.error(e);
            }
        }
    }
}
