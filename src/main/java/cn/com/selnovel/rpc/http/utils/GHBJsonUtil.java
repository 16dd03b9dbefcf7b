package cn.com.selnovel.rpc.http.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * GHBJsonUtil是将json相关操作封装。
 */
public class GHBJsonUtil {


    /**
     * <p>将String类型的json解析成clazz类型的class</p>
     * @param jsonStr String类型的json
     * @param clazz 需要转换的类型
     * @param <T> 类型
     * @return 返回clazz类型的数据
     */
    public static <T> T parseObject(String jsonStr, Class<T> clazz) {
        // A null string is parsed as empty text, which fastjson turns into null rather than an
        // exception.
        return JSONObject.parseObject(
                jsonStr == null ? "": jsonStr,
                clazz);
    }

    /**
     * <p>将Object转换成clazz类型的class</p>
     * @param obj 需要转换的对象
     * @param clazz 需要转换的类型
     * @param <T> 类型
     * @return 返回clazz类型的数据
     */
    public static <T> T parseObject(Object obj, Class<T> clazz) {
        // A null object is serialized as "{}", so the caller gets a default-built clazz instance
        // instead of null.
        return JSONObject.parseObject(
                JSONObject.toJSONString(obj==null? new Object() : obj),
                clazz);
    }


    /**
     * <p>将JSONObject解析成clazz类型的class</p>
     * @param jsonObject jsonObject类型的json
     * @param clazz 需要转换的类型
     * @param <T> 类型
     * @return 返回clazz类型的数据
     */
    public static <T> T parseObject(JSONObject jsonObject, Class<T> clazz) {
        // A null jsonObject throws here. Unlike the other overloads, it is not replaced by an
        // empty value.
        String json = jsonObject.toJSONString();
        return JSONObject.parseObject(
                json == null ? "": json,
                clazz);
    }

    /**
     * <p>将Object解析成JSONObject</p>
     * @param json 需要转换的json
     * @return 返回JSONObject类型
     */
    public static JSONObject parseJSONObject(Object json) {
        String jsonText = JSON.toJSONString(json);
        return JSON.parseObject(jsonText == null? "":jsonText);
    }

    /**
     * <p>将String类型的json解析成JSONObject</p>
     * @param json 需要转换的json
     * @return 返回JSONObject类型
     */
    public static JSONObject parseJSONObject(String json) {
        return JSON.parseObject(json == null ? "": json);
    }

    /**
     * 获取JSONObject中某个值，并将其转换成指定的类型
     * @param params 数据来源
     * @param key 键
     * @param clazz 需要转换的类型
     * @param <T> 类型
     * @return 转换后的数据，转换失败时为null
     */
    public static <T> T getParams(JSONObject params, String key, Class<T> clazz) {
        if(params == null) {
            params = new JSONObject();
        }
        // A missing key, or a value that cannot become clazz, is logged and gives null.
        try{
            return JSONObject.parseObject(params.get(key).toString(), clazz);
        }catch (Exception e){
            e.printStackTrace();
            GHBLog.debug("转换异常："+e.toString());
            return  null;
        }
    }

    /**
     * 直接从JSONObject里取出Object类型的数据
     * @param params 数据来源
     * @param key 键
     * @return 键对应的值
     */
    public static Object getParams(JSONObject params, String key) {
        // A null params is treated as an empty object, so the result is then null.
        if(params == null) {
            params = new JSONObject();
        }
        return params.get(key);
    }
}
