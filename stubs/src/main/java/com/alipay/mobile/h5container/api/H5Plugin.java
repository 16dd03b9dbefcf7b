// Stand-in for the Nebula H5 container's H5Plugin: a plain stand-in that lets the SDK's plugins and providers run.
// A page makes one instance per registered plugin: onPrepare(filter), onInitialize(page), then
// interceptEvent/handleEvent for the actions its filter lists, and onRelease when the page closes.
package com.alipay.mobile.h5container.api;

public interface H5Plugin {

    void onPrepare(H5EventFilter filter);

    void onInitialize(H5CoreNode node);

    void onRelease();

    boolean interceptEvent(H5Event event, H5BridgeContext context);

    boolean handleEvent(H5Event event, H5BridgeContext context);
}
