package cn.com.selnovel.rpc.http.h5;

/**
 * 状态回调接口
 */
public interface GHBOnStateCallback {

    /**
     * 成功回调
     *
     */
    void onSuccess();

    /**
     * 失败回调
     */
    void onFailure();
}
