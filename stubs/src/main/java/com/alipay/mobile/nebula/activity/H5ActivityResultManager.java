// Stand-in for the Nebula H5 container's H5ActivityResultManager: a plain stand-in that lets the SDK's plugins and providers run.
// The listeners that H5BaseActivity.onActivityResult calls.
package com.alipay.mobile.nebula.activity;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class H5ActivityResultManager {

    private static final H5ActivityResultManager INSTANCE = new H5ActivityResultManager();

    private final List<OnH5ActivityResult> listeners = new CopyOnWriteArrayList<>();

    public static H5ActivityResultManager getInstance() {
        return INSTANCE;
    }

    public void put(OnH5ActivityResult listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void remove(OnH5ActivityResult listener) {
        listeners.remove(listener);
    }

    List<OnH5ActivityResult> listeners() {
        return listeners;
    }
}
