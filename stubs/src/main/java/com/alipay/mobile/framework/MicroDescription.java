// Stand-in for the mPaaS framework's MicroDescription: a small working replacement written from this SDK's callers.
// Describes a part of the app by its implementing class; T names the kind of description.
package com.alipay.mobile.framework;

public class MicroDescription<T> {
    private String className;

    public void setClassName(String className) {
        this.className = className;
    }

    public String getClassName() {
        return className;
    }
}
