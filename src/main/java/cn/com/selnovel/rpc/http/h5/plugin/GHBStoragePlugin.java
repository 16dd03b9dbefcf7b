/*
 * Lets an H5 page store string pairs under a key in two places: GHBCache for the memory actions
 * and GHBSP for the disk actions. handleEvent reads key and value from the event parameters and
 * passes them to one helper per action. Get actions reply with a {"value": ...} object, while set
 * and delete actions send no reply. Memory helpers ignore empty keys; disk helpers pass the key on
 * unchecked.
 */
package cn.com.selnovel.rpc.http.h5.plugin;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.cache.GHBSP;
import cn.com.selnovel.rpc.http.h5.GHBH5Plugin;
import cn.com.selnovel.rpc.http.h5.GHBH5PluginBean;

import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.h5container.api.H5BridgeContext;
import com.alipay.mobile.h5container.api.H5Event;
import com.alipay.mobile.h5container.api.H5EventFilter;
import com.alipay.mobile.nebula.config.H5PluginConfig;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * H5存储接口
 */
public class GHBStoragePlugin extends GHBH5Plugin {

    private static final String TAG = "GHBStoragePlugin";
    private static final String SCOPE = "page";

    /**
     * The same six actions fill the event filter and the bean, and each needs a matching branch in
     * handleEvent.
     */
    private static final String[] EVENTS  = new String[]{"ghb_setMemoryCache", "ghb_getMemoryCache", "ghb_deleteMemoryCache", "ghb_setDiskCache", "ghb_getDiskCache", "ghb_deleteDiskCache"};
    private static final String API = merge(EVENTS);

    public static H5PluginConfig getPluginConfig() {
        return getPluginConfig(SCOPE);
    }

    public static H5PluginConfig getPluginConfig(String scope) {
        return new H5PluginConfig("android-phone-wallet-nebula", GHBStoragePlugin.class.getName(), scope, API);
    }

    public static GHBH5PluginBean getBean() {
        return getBean(SCOPE);
    }

    public static GHBH5PluginBean getBean(String scope){
        GHBH5PluginBean bean = new GHBH5PluginBean();
        bean.setClassName(GHBStoragePlugin.class.getName());
        bean.setBundleName("android-phone-wallet-nebula");
        bean.setScope(scope);
        bean.setEvents(EVENTS);
        return bean;
    }

    public GHBStoragePlugin () {

    }

    @Override
    public void onPrepare(H5EventFilter filter) {
        super.onPrepare(filter);
        // Restricts dispatch to the six storage actions.
        filter.setEventsList(new ArrayList<>(Arrays.asList(EVENTS)));
    }

    @Override
    public boolean handleEvent(H5Event event, H5BridgeContext bridgeContext) {
        String action = event.getAction();
        // fastjson getString returns null for an absent parameter, so a missing key or value
        // arrives as null.
        JSONObject param = event.getParam();
        // An action matching no branch does nothing.
        if("ghb_setMemoryCache".equals(action)){
            String key = param.getString("key");
            String value = param.getString("value");
            setMemory(key, value);
        } else if("ghb_getMemoryCache".equals(action)){
            String key = param.getString("key");
            getMemory(key, bridgeContext);
        } else if("ghb_deleteMemoryCache".equals(action)){
            String key = param.getString("key");
            deleteMemory(key);
        } else if("ghb_setDiskCache".equals(action)){
            String key = param.getString("key");
            String value = param.getString("value");
            setDisk(key, value);
        } else if("ghb_getDiskCache".equals(action)){
            String key = param.getString("key");
            getDisk(key, bridgeContext);
        } else if("ghb_deleteDiskCache".equals(action)){
            String key = param.getString("key");
            deleteDisk(key);
        }
        // Returns true for every action, including ones matched by no branch.
        return true;
    }

    void setMemory(String key, String value){
        // A null or empty key is ignored without any reply.
        if(TextUtils.isEmpty(key)){
            return;
        }
        // A null or empty value is stored as "", so storing key "a" with no value makes a later
        // get reply {"value":""}.
        if(TextUtils.isEmpty(value)){
            value = "";
        }
        GHBCache.getInstance().setCache(key, value);
    }

    void getMemory(String key, H5BridgeContext bridgeContext){
        // With an empty key no result is sent at all, so the page's callback receives nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        String memory = GHBCache.getInstance().getCache(key);
        bridgeContext.sendBridgeResult(getResult(memory));
    }

    void deleteMemory(String key){
        // An empty key deletes nothing.
        if(TextUtils.isEmpty(key)){
            return;
        }
        GHBCache.getInstance().removeCache(key);
    }

    void setDisk(String key, String value){
        // Key and value go to GHBSP unchanged; null or empty input is handled, or not, by GHBSP.
        GHBSP.getInstance().set(key, value);
    }

    void getDisk(String key, H5BridgeContext bridgeContext){
        // Always replies, wrapping whatever GHBSP returns for the key.
        bridgeContext.sendBridgeResult(getResult(GHBSP.getInstance().get(key)));
    }

    void deleteDisk(String key){
        GHBSP.getInstance().remove(key);
    }

    JSONObject getResult(String value){
        // Shared reply shape for both get actions: a single "value" field.
        JSONObject result = new JSONObject();
        result.put("value", value);
        return result;
    }
}
