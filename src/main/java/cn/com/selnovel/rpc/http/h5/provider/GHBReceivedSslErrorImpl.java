/*
 * Handles SSL errors in the container's web views by cancelling the request, so a page with a
 * certificate error does not load.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.net.http.SslError;

import com.alipay.mobile.nebula.provider.H5ReceivedSslErrorHandler;
import com.alipay.mobile.nebula.webview.APSslErrorHandler;
import com.alipay.mobile.nebula.webview.APWebView;

public class GHBReceivedSslErrorImpl implements H5ReceivedSslErrorHandler {

    private static final String TAG = "GHBReceivedSslErrorImpl";

    @Override
    public void onReceivedSslError(APWebView webview, APSslErrorHandler handler, SslError error) {
        // Any exception from cancel is printed and not propagated to the calling web view.
        try {
            handler.cancel();
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
