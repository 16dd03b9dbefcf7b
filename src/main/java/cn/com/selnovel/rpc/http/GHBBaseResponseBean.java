package cn.com.selnovel.rpc.http;

import cn.com.selnovel.rpc.http.response.GHBRespHeader;

import com.alibaba.fastjson.JSONObject;

/**
 * @描述 ：响应bean基类
 */
public class GHBBaseResponseBean<T> {
    private static GHBBaseResponseBean baseResponseBean;
    public GHBRespHeader header;
    public T body;

    /**
     * Malformed JSON gives null, not an exception. Every call also overwrites the shared static
     * field, so the last parse wins.
     */
    public static GHBBaseResponseBean getInstance(String responseStr) {
        try {
            baseResponseBean = JSONObject.parseObject(responseStr, GHBBaseResponseBean.class);
        } catch (Exception e) {
            baseResponseBean = null;
        }
        return baseResponseBean;
    }
}
