// Stand-in for the mPaaS framework's LauncherApplicationAgent: a small working replacement written from this SDK's callers.
// Holds the framework context that QuinoxlessFramework.setup made, and through it the Application.
package com.alipay.mobile.framework;

import android.app.Application;

public class LauncherApplicationAgent {
    private static final LauncherApplicationAgent INSTANCE = new LauncherApplicationAgent();
    private volatile MicroApplicationContext context;

    public static LauncherApplicationAgent getInstance() {
        return INSTANCE;
    }

    public Application getApplicationContext() {
        MicroApplicationContext c = context;
        return c == null ? null : c.getApplication();
    }

    public MicroApplicationContext getMicroApplicationContext() {
        return context;
    }

    public void setMicroApplicationContext(MicroApplicationContext context) {
        this.context = context;
    }
}
