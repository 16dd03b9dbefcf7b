// Stand-in for the Nebula H5 container's H5EventFilter: a plain stand-in that lets the SDK's plugins and providers run.
// The actions one plugin instance wants; the page dispatches an action only to the plugins whose
// filter lists it.
package com.alipay.mobile.h5container.api;

import java.util.ArrayList;
import java.util.List;

public class H5EventFilter {

    private final List<String> actions = new ArrayList<>();

    public void setEventsList(List<String> events) {
        actions.clear();
        if (events != null) {
            actions.addAll(events);
        }
    }

    public void addAction(String action) {
        actions.add(action);
    }

    boolean hasAction(String action) {
        return actions.contains(action);
    }
}
