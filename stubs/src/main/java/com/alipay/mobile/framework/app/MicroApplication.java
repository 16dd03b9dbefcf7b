// Stand-in for the mPaaS framework's MicroApplication: a small working replacement written from this SDK's callers.
// The running app as the framework context hands it to the H5 service; the SDK reads nothing from it.
package com.alipay.mobile.framework.app;

public class MicroApplication {
}
