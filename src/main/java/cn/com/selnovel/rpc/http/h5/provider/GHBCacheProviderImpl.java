/*
 * Keeps H5 string key-value pairs in an in-memory LRU cache bounded by total value characters. set
 * stores only non-empty pairs, get and has look entries up, and remove returns the prior value
 * before dropping it. The persistent flag is ignored, so nothing outlives this object.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.text.TextUtils;
import android.util.LruCache;

import cn.com.selnovel.rpc.http.h5.GHBH5CacheProvider;

public class GHBCacheProviderImpl implements GHBH5CacheProvider {

    private static final String TAG = "GHBCacheProviderImpl";

    /**
     * Capacity is 2 * 1024 * 1024 = 2,097,152 units as measured by sizeOf, so it caps total value
     * length; least recently used entries are evicted once it is exceeded.
     */
    private LruCache<String, String> mCache = new LruCache<String, String>(2 * 1024 * 1024) {
        @Override
        protected int sizeOf(String key, String value) {
            return !TextUtils.isEmpty(value) ? value.length() : 0;
        }

        @Override
        protected void entryRemoved(boolean evicted, String key, String oldValue, String newValue) {
            super.entryRemoved(evicted, key, oldValue, newValue);
        }
    };

    @Override
    public void set(String name, String value, boolean isPersistent) {
        set(name, value);
    }

    @Override
    public void set(String key, String val) {
        // An empty key or value is silently dropped, leaving any earlier entry for that key
        // unchanged.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(val)) {
            mCache.put(key, val);
        }
    }

    @Override
    public String get(String key) {
        return mCache.get(key);
    }

    @Override
    public String remove(String key) {
        // An empty key returns "" while a missing non-empty key returns null, so callers must
        // handle both.
        if (TextUtils.isEmpty(key)) return "";
        String result = mCache.get(key);
        mCache.remove(key);
        return result;
    }

    @Override
    public boolean has(String key) {
        // Goes through get, so checking presence also marks the entry as recently used.
        return mCache.get(key) != null;
    }
}
