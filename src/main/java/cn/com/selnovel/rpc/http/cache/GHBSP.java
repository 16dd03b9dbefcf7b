package cn.com.selnovel.rpc.http.cache;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.selnovel.rpc.http.GHBUtil;

/**
 * Process-wide persistent string store on the application's SharedPreferences. Writes are
 * committed before returning, so entries survive a restart of the process.
 */
public class GHBSP {

    private static final String SP_NAME = "ghb_sp";

    private static class Holder {
        private static final GHBSP SP = new GHBSP();
    }

    private GHBSP() {
    }

    public static GHBSP getInstance() {
        return Holder.SP;
    }

    /**
     * Looked up on each call, so the store follows the framework's application context.
     */
    private SharedPreferences getSharedPreferences() {
        return GHBUtil.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * A null key is ignored. A null value is stored as "".
     */
    public void set(String key, String value) {
        if (key == null) {
            return;
        }
        getSharedPreferences().edit().putString(key, value == null ? "" : value).commit();
    }

    /**
     * Gives null for a null key or a key that was never set.
     */
    public String get(String key) {
        if (key == null) {
            return null;
        }
        return getSharedPreferences().getString(key, null);
    }

    public void remove(String key) {
        if (key == null) {
            return;
        }
        getSharedPreferences().edit().remove(key).commit();
    }
}
