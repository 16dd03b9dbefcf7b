/*
 * Customizes the container's views. createTitleView returns a GHBNav title bar, optionally set to
 * a fixed title, and createWebContentView returns a GHBWebContentImpl with a custom progress bar
 * drawable. The nav menu and pull-header factories return null, which the existing comments say
 * keeps the container's defaults. The title is the only state and is set once at construction.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.core.content.ContextCompat;

import cn.com.selnovel.rpc.R;
import cn.com.selnovel.rpc.http.h5.view.GHBNav;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alipay.mobile.nebula.provider.H5ViewProvider;
import com.alipay.mobile.nebula.view.H5NavMenuView;
import com.alipay.mobile.nebula.view.H5PullHeaderView;
import com.alipay.mobile.nebula.view.H5TitleView;
import com.alipay.mobile.nebula.view.H5WebContentView;

/**
 * 定制容器的 titleView 和 contentView
 *
 */
public class GHBViewProviderImpl implements H5ViewProvider {

    private static final String TAG = "GHBViewProviderImpl";

    /**
     * Null with the no-argument constructor, which skips the title setup in createTitleView.
     */
    private String title;

    public GHBViewProviderImpl() {
        GHBLog.debug(TAG, "GHBViewProviderImpl init.");
    }

    public GHBViewProviderImpl(String title) {
        this.title = title;
    }

    /**
     * 创建 H5TitleView 类型对象
     */
    @Override
    public H5TitleView createTitleView(Context context) {
        GHBNav ghbNav = new GHBNav(context);
        // Title and fixed flag are applied together, and only when a non-empty title was given.
        if (!TextUtils.isEmpty(title)) {
            ghbNav.setTitle(title);
            ghbNav.setFixedTitle(true);
        }
        return ghbNav;
    }

    /**
     * 返回 H5WebContentView 类型对象
     */
    @Override
    public H5WebContentView createWebContentView(Context context) {
        GHBWebContentImpl webContent = new GHBWebContentImpl(context);
        // The progress view may be absent, so it is checked first. If loading or applying the
        // drawable fails, the error is printed and the content view is still returned with its
        // default progress style.
        if (webContent.getProgress() != null) {
            try {
                // 自定义 progress 样式
                webContent.getProgress().setProgressDrawable(
                        ContextCompat.getDrawable(context,
                                R.drawable.layer_h5_custom_progress_bg));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return webContent;
    }

    /**
     * 继续使用默认导航
     */
    @Override
    public H5NavMenuView createNavMenu() {
        return null;
    }

    /**
     * 使用默认下拉刷新头部
     */
    @Override
    public H5PullHeaderView createPullHeaderView(Context context, ViewGroup parent) {
        return null;
    }
}
