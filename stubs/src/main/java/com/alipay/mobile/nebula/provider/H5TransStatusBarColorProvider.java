// Stand-in for the Nebula H5 container's H5TransStatusBarColorProvider: a plain stand-in that lets the SDK's plugins and providers run.
// Gives the status-bar colour of a page with a transparent title (H5Activity applies it).
package com.alipay.mobile.nebula.provider;

public interface H5TransStatusBarColorProvider {

    int getColor();
}
