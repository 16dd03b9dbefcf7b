package cn.com.selnovel.rpc.http;

import cn.com.selnovel.rpc.http.response.GHBRespHeader;

import com.alibaba.fastjson.JSONObject;

/**
 * @描述 ：响应bean基类
 */
public class GHBBaseResponseBean<T> {
    public GHBRespHeader header;
    public T body;

    /**
     * Malformed JSON gives null, not an exception. Each call returns its own parse.
     */
    public static GHBBaseResponseBean getInstance(String responseStr) {
        GHBBaseResponseBean baseResponseBean;
        try {
            baseResponseBean = JSONObject.parseObject(responseStr, GHBBaseResponseBean.class);
        } catch (Exception e) {
            baseResponseBean = null;
        }
        return baseResponseBean;
    }
}
