// Stand-in for the Nebula H5 container's H5CoreNode: a plain stand-in that lets the SDK's plugins and providers run.
// The node a plugin is initialised with; the stand-in's only node is the page (H5Page).
package com.alipay.mobile.h5container.api;

public interface H5CoreNode {
}
