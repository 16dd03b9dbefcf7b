// Stand-in for the Nebula H5 container's H5Utils: a plain stand-in that lets the SDK's plugins and providers run.
// Lenient JSON and Bundle readers (a null object or a missing key gives the default), the container's
// provider table (setProvider/getProvider), service look-up through the mPaaS framework, and runOnMain.
package com.alipay.mobile.nebula.util;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.framework.LauncherApplicationAgent;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class H5Utils {

    private static final Map<String, Object> PROVIDERS = new ConcurrentHashMap<>();

    /** The value as text ("" when absent; numbers and JSON as their text). */
    public static String getString(JSONObject object, String key) {
        return getString(object, key, "");
    }

    public static String getString(JSONObject object, String key, String defaultValue) {
        Object value = object != null ? object.get(key) : null;
        return value != null ? value.toString() : defaultValue;
    }

    /** A boolean, or the text "true"/"false"; anything else gives the default. */
    public static boolean getBoolean(JSONObject object, String key, boolean defaultValue) {
        Object value = object != null ? object.get(key) : null;
        if (value instanceof Boolean) {
            return (Boolean) value;
        }
        if ("true".equals(value) || "false".equals(value)) {
            return Boolean.parseBoolean((String) value);
        }
        return defaultValue;
    }

    /** A number or numeric text; anything else gives 0. */
    public static int getInt(JSONObject object, String key) {
        Object value = object != null ? object.get(key) : null;
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return value != null ? Integer.parseInt(value.toString().trim()) : 0;
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean contains(JSONObject object, String key) {
        return object != null && object.containsKey(key);
    }

    /** A JSON object, or JSON object text; anything else gives the default. */
    public static JSONObject getJSONObject(JSONObject object, String key, JSONObject defaultValue) {
        Object value = object != null ? object.get(key) : null;
        if (value instanceof JSONObject) {
            return (JSONObject) value;
        }
        if (value instanceof String) {
            JSONObject parsed = parseObject((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    /** A JSON array, or JSON array text; anything else gives the default. */
    public static JSONArray getJSONArray(JSONObject object, String key, JSONArray defaultValue) {
        Object value = object != null ? object.get(key) : null;
        if (value instanceof JSONArray) {
            return (JSONArray) value;
        }
        if (value instanceof String) {
            JSONArray parsed = parseArray((String) value);
            return parsed != null ? parsed : defaultValue;
        }
        return defaultValue;
    }

    /** The text as a JSON object; null for text of another shape. */
    public static JSONObject parseObject(String text) {
        Object value = parse(text);
        return value instanceof JSONObject ? (JSONObject) value : null;
    }

    /** The text as a JSON array; null for text of another shape. */
    public static JSONArray parseArray(String text) {
        Object value = parse(text);
        return value instanceof JSONArray ? (JSONArray) value : null;
    }

    private static Object parse(String text) {
        try {
            return text != null ? JSON.parse(text) : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** The bundle's value as text; "" when absent. */
    public static String getString(Bundle bundle, String key) {
        Object value = bundle != null ? bundle.get(key) : null;
        return value != null ? value.toString() : "";
    }

    /** Puts a provider in the container's table under its interface name; null removes it. */
    public static void setProvider(String name, Object provider) {
        if (provider == null) {
            PROVIDERS.remove(name);
        } else {
            PROVIDERS.put(name, provider);
        }
    }

    public static Object getProvider(String name) {
        return PROVIDERS.get(name);
    }

    public static Object getExtServiceByInterface(String name) {
        return findServiceByInterface(name);
    }

    public static Object findServiceByInterface(String name) {
        return LauncherApplicationAgent.getInstance().getMicroApplicationContext().findServiceByInterface(name);
    }

    /** Runs the task now on the main thread, else posts it there. */
    public static void runOnMain(Runnable task) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            task.run();
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }
}
