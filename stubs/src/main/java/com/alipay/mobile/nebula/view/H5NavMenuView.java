// Stand-in for the Nebula H5 container's H5NavMenuView: a plain stand-in that lets the SDK's plugins and providers run.
// A custom navigation menu; the stand-in shows none.
package com.alipay.mobile.nebula.view;

public interface H5NavMenuView {
}
