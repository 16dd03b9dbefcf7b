/*
 * Keeps one process-wide, size-bounded LRU map from string keys to string values. JSON objects and
 * other objects are turned into strings with fastjson and go through the same string methods, so
 * they share the size limit and the null-key rules.
 */
package cn.com.selnovel.rpc.http.cache;

import android.text.TextUtils;
import android.util.LruCache;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GHBCache {
    /**
     * The limit is counted in characters, not bytes, because sizeOf returns value.length(). That
     * allows up to 5,242,880 characters of values.
     */
    private static final int MAX_CACHE_SIZE = 5 * 1024 * 1024;

    /**
     * The nested holder builds the instance on the first getInstance call, and JVM class
     * initialization makes that creation happen once.
     */
    private static class Holder {
        private static final GHBCache CACHE = new GHBCache();
    }

    private GHBCache() {
    }

    public static GHBCache getInstance() {
        return Holder.CACHE;
    }

    private LruCache<String, String> mCache = new LruCache<String, String>(MAX_CACHE_SIZE) {
        @Override
        protected int sizeOf(String key, String value) {
            // Empty strings weigh zero, so entries stored for null values never push other entries
            // out.
            return !TextUtils.isEmpty(value) ? value.length() : 0;
        }
    };

    public void setCache(String key, String value) {
        if (key == null) {
            return;
        }
        // LruCache.put throws on a null key or value. Null keys are dropped above and null values
        // become an empty string.
        if (value == null) {
            value = "";
        }
        mCache.put(key, value);
    }

    public String getCache(String key) {
        if (key == null) {
            return null;
        }
        return mCache.get(key);
    }

    public void removeCache(String key) {
        if (key == null) {
            return;
        }
        mCache.remove(key);
    }

    /**
     * json 类型
     */
    public void setJsonCache(String key, JSONObject jsonValue) {
        setCache(key, jsonValue.toJSONString());
    }

    public JSONObject getJsonCache(String key) {
        return JSON.parseObject(getCache(key));
    }

    public void removeJsonCache(String key) {
        removeCache(key);
    }

    /**
     * 对象类型，以JSON字符串缓存
     */
    public void setObjectCache(String key, Object srcValue) {
        setCache(key, JSON.toJSONString(srcValue));
    }

    public <T> T getObjectCache (String key, Class<T> clazz) {
        String result = getCache(key);
        // A missing key returns null here without reaching the parser.
        if (result != null) {
            return JSON.parseObject(result, clazz);
        }
        return null;
    }
}
