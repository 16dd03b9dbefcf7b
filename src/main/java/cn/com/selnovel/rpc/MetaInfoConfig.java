/*
 * Gives the framework a fixed set of service descriptions, built once on first use. The set holds
 * one lazy service that binds the GHBH5Service interface to GHBH5ServiceImpl under a single bundle
 * name. hasDescriptions and getDescriptions each trigger that one-time build, and both are
 * synchronized, which guards the init flag and the plain lists. getDescriptions hands out a copy,
 * so callers cannot change the stored lists.
 */
package cn.com.selnovel.rpc;

import com.alipay.mobile.framework.MetaInfoCfg;
import com.alipay.mobile.framework.MicroDescription;
import com.alipay.mobile.framework.service.ServiceDescription;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * @描述 ： Quinoxless配置
 */

public class MetaInfoConfig extends MetaInfoCfg {
    /**
     * Set before the build runs, and read or written only inside the synchronized entry points.
     */
    private boolean mInited = false;
    /**
     * Maps a bundle name to its descriptions. The lists are plain ArrayLists, so every change to
     * them happens under the object lock.
     */
    private final Map<String, List<MicroDescription<?>>> mDescriptionMap = new ConcurrentHashMap<String, List<MicroDescription<?>>>();

    @Override
    public synchronized boolean hasDescriptions() {
        initDescriptions();
        // Always true after the build, since the build inserts one description.
        return mDescriptionMap.size() > 0;
    }

    @Override
    public synchronized Map<String, List<MicroDescription<?>>> getDescriptions() {
        initDescriptions();
        // Each call makes a new map with new lists, but the MicroDescription objects inside are
        // shared, not cloned.
        Map<String, List<MicroDescription<?>>> descriptionCopyMap = new ConcurrentHashMap<String, List<MicroDescription<?>>>();
        for (Map.Entry<String, List<MicroDescription<?>>> entry : mDescriptionMap.entrySet()) {
            String name = entry.getKey();
            List<MicroDescription<?>> descriptionList = entry.getValue();
            if (name != null && name.length() >= 0 && descriptionList != null && descriptionList.size() >= 0) {
                List<MicroDescription<?>> descList = descriptionCopyMap.get(name);
                if (descList == null) {
                    descList = new ArrayList<MicroDescription<?>>();
                }
                descList.addAll(descriptionList);
                descriptionCopyMap.put(name, descList);
            }
        }
        return descriptionCopyMap;
    }

    /**
     * Appends to the bundle's list and creates the list on first use. A null bundle name or a null
     * description is dropped silently.
     */
    private void insertDescription(String bundleName, MicroDescription<?> description) {
        if (bundleName != null && bundleName.length() >= 0 && description != null) {
            List<MicroDescription<?>> descriptionList = mDescriptionMap.get(bundleName);
            if (descriptionList == null) {
                descriptionList = new ArrayList<MicroDescription<?>>();
                mDescriptionMap.put(bundleName, descriptionList);
            }
            descriptionList.add(description);
        }
    }

    private void initDescriptions() {
        if (mInited) {
            return;
        }
        // The flag is set before inserting, so a repeat call never adds a second copy.
        mInited = true;
        ServiceDescription serviceDescription = new ServiceDescription();
        serviceDescription.setClassName("cn.com.selnovel.rpc.http.h5.service.GHBH5ServiceImpl");
        serviceDescription.setInterfaceClass("cn.com.selnovel.rpc.http.h5.GHBH5Service");
        serviceDescription.setLazy(true);
        insertDescription("android-phone-mobilesdk-quinox", serviceDescription);
    }

    public String getRegion() {
        return "CN";
    }
}
