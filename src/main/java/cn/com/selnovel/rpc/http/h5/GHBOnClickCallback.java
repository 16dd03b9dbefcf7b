package cn.com.selnovel.rpc.http.h5;

/**
 * 点击回调
 */
public interface GHBOnClickCallback {
    /**
     * 点击回调
     *
     */
    void click();
}
