// Stand-in for the Nebula H5 container's H5TitleView: a plain stand-in that lets the SDK's plugins and providers run.
// A page's title bar: the page adds getContentView(), tells it its page (so its taps can raise
// page events) and passes it the web page's title.
package com.alipay.mobile.nebula.view;

import android.view.View;

import com.alipay.mobile.h5container.api.H5Page;

public interface H5TitleView {

    View getContentView();

    void setH5Page(H5Page page);

    void setTitle(String title);
}
