/*
 * Runnable that only calls GHBH5Util.checkAllApp, passing its simple class name as the tag.
 */
package cn.com.selnovel.rpc.http.h5.pipeline;

import cn.com.selnovel.rpc.http.h5.GHBH5Util;

public class GHBAmrUpdatePipeline implements Runnable {

    private static final String TAG = GHBAmrUpdatePipeline.class.getSimpleName();

    @Override
    public void run() {
        GHBH5Util.checkAllApp(TAG);
    }


}
