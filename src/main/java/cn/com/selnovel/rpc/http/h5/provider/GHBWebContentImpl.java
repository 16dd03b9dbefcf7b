/*
 * Subclass of the container's web content view that only passes the context to its superclass and
 * adds no behavior.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.content.Context;

import com.alipay.mobile.h5container.api.H5WebContentImpl;

public class GHBWebContentImpl extends H5WebContentImpl {

    public GHBWebContentImpl(Context context) {
        super(context);
    }


}
