/*
 * Receives a recognition or liveness result as a fastjson JSONObject.
 */
package cn.com.selnovel.rpc.http.ocr.api;

import com.alibaba.fastjson.JSONObject;

public interface ISdkCallback {

    void call(JSONObject jsonObject);

}
