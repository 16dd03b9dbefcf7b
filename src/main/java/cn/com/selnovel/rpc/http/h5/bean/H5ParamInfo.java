/*
 * Plain serializable settings holder for an H5 container page: whether the status bar and the
 * navigation title bar are shown, whether the page's own title may be read, the title bar and
 * title colors, the default back image and a transparent-title setting. Every field is private and
 * is reached only through the matching getter and setter below, which store and return values with
 * no checks. A new instance starts with all three flags true, the bar color at 999, the title
 * color at 0 and both strings null, so by default the bars are shown and the title is read.
 */
package cn.com.selnovel.rpc.http.h5.bean;

import java.io.Serializable;

/**
 * @desc: h5容器参数设置
 */
public class H5ParamInfo implements Serializable {
    /**
     * 是否显示顶部状态栏
     */
    private boolean showTitleBar = true;
    /**
     * 是否有顶部导航栏
     */

    private boolean hasTitle = true;
    /**
     * 是否可以获取h5的title
     */
    private boolean readTitle = true;

    /**
     * 顶部栏 背景颜色，默认 999
     */
    private int titleBarColor = 999;
    /**
     * 顶部栏 title颜色
     */
    private int titleColor;

    /**
     * 默认的返回键 图片
     */
    private String defaultBack;
    /**
     * 透明标题设置
     */
    private String transparentTitle;

    //--------------------------------------------------set get---------------------------------------------


    public boolean isShowTitleBar() {
        return showTitleBar;
    }

    public void setShowTitleBar(boolean showTitleBar) {
        this.showTitleBar = showTitleBar;
    }

    public boolean isHasTitle() {
        return hasTitle;
    }

    public void setHasTitle(boolean hasTitle) {
        this.hasTitle = hasTitle;
    }

    public boolean isReadTitle() {
        return readTitle;
    }

    public void setReadTitle(boolean readTitle) {
        this.readTitle = readTitle;
    }

    public int getTitleBarColor() {
        return titleBarColor;
    }

    public void setTitleBarColor(int titleBarColor) {
        this.titleBarColor = titleBarColor;
    }

    public int getTitleColor() {
        return titleColor;
    }

    public void setTitleColor(int titleColor) {
        this.titleColor = titleColor;
    }

    public String getDefaultBack() {
        return defaultBack;
    }

    public void setDefaultBack(String defaultBack) {
        this.defaultBack = defaultBack;
    }

    public String getTransparentTitle() {
        return transparentTitle;
    }

    public void setTransparentTitle(String transparentTitle) {
        this.transparentTitle = transparentTitle;
    }
}
