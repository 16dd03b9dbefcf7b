// Stand-in for the mPaaS framework's ExternalService: a small working replacement written from this SDK's callers.
// A service the app describes; the framework context creates it and calls onCreate.
package com.alipay.mobile.framework.service.ext;

import android.os.Bundle;

public abstract class ExternalService {
    protected abstract void onCreate(Bundle bundle);

    protected abstract void onDestroy(Bundle bundle);
}
