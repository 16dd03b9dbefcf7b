/*
 * Returns a fixed status bar color for transparent mode: red with alpha 1 out of 255, so nearly
 * see-through.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.graphics.Color;

import com.alipay.mobile.nebula.provider.H5TransStatusBarColorProvider;

/**
 * 设置透明状态栏时的颜色提供 Provider
 *
 */
public class GHBH5TransStatusBarColorProviderImpl implements H5TransStatusBarColorProvider {
    @Override
    public int getColor() {
        return Color.argb(1, 255, 0, 0);
    }
}
