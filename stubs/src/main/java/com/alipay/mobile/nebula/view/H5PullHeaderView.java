// Stand-in for the Nebula H5 container's H5PullHeaderView: a plain stand-in that lets the SDK's plugins and providers run.
// A custom pull-to-refresh header; the stand-in shows none.
package com.alipay.mobile.nebula.view;

public interface H5PullHeaderView {
}
