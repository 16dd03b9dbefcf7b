/*
 * Describes built-in offline packages to the H5 container. Constructors and addH5App collect H5
 * app ids, and setTinyAppId sets one tiny-app id. getCommonResourceAppList merges the non-empty
 * ids into a set, while getH5PresetPkg describes only the tiny-app id under the nebulaPreset
 * directory. The degrade-app and stream getters return null. Fields are plain mutable state read
 * on every call, so ids added later show up only in later queries.
 */
package cn.com.selnovel.rpc.http.h5.provider;

import android.text.TextUtils;

import com.alipay.mobile.nebula.appcenter.H5PresetInfo;
import com.alipay.mobile.nebula.appcenter.H5PresetPkg;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;

import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 内置离线包 Provider
 */
public class GHBPresetProviderImpl implements H5AppCenterPresetProvider {

    private static final String TAG = "GHBPresetProviderImpl";

    /**
     * 本地H5内置的离线资源包根目录，具体到每个appId时为：nebulaPreset/h5AppId
     **/
    private static final String NEBULA_APPS_PRE_INSTALL = "nebulaPreset" + File.separator;

    /**
     * May hold nulls, empties or duplicates; they are filtered only when the common list is built.
     */
    private List<String> h5AppIdList = new ArrayList<>();
    private String tinyAppId;

    public GHBPresetProviderImpl() {

    }

    public GHBPresetProviderImpl(String h5AppId) {
        h5AppIdList.add(h5AppId);
    }

    public GHBPresetProviderImpl(String h5AppId, String tinyAppId) {
        this.h5AppIdList.add(h5AppId);
        this.tinyAppId = tinyAppId;
    }

    public GHBPresetProviderImpl(List<String> h5AppIdList) {
        this.h5AppIdList.addAll(h5AppIdList);
    }

    public GHBPresetProviderImpl(List<String> h5AppIdList, String tinyAppId) {
        this.h5AppIdList.addAll(h5AppIdList);
        this.tinyAppId = tinyAppId;
    }

    public void addH5App(String h5AppId) {
        this.h5AppIdList.add(h5AppId);
    }

    public void setTinyAppId(String tinyAppId) {
        this.tinyAppId = tinyAppId;
    }

    /**
     * 设置通用的资源包信息：所有非空的 h5AppId 以及非空的 tinyAppId。
     *
     * @return 通用的资源包信息
     */
    @Override
    public Set<String> getCommonResourceAppList() {
        Set<String> commonAppSet = new HashSet<>();
        for (String h5AppId : h5AppIdList) {
            // Example: ids ["a", "", "a"] with tiny id "t" give {"a", "t"}, since the empty entry
            // is skipped and the set drops the duplicate.
            if (!TextUtils.isEmpty(h5AppId))
                commonAppSet.add(h5AppId);
        }
        if(!TextUtils.isEmpty(tinyAppId))
            commonAppSet.add(tinyAppId);
        return commonAppSet;
    }

    @Override
    public H5PresetPkg getH5PresetPkg() {
        H5PresetPkg h5PresetPkg = new H5PresetPkg();
        H5PresetInfo h5PresetInfo = new H5PresetInfo();
        // Only the tiny-app id gets an entry here; ids in h5AppIdList are not described. A null
        // tinyAppId becomes a null map key, which HashMap accepts.
        h5PresetInfo.appId = tinyAppId;
        // Every preset built here has this fixed version and an empty download URL.
        h5PresetInfo.version = "1.0.0.0";
        h5PresetInfo.downloadUrl = "";

        Map<String,H5PresetInfo> infoMap = new HashMap<>();
        infoMap.put(tinyAppId,h5PresetInfo);
        h5PresetPkg.setPreSetInfo(infoMap);
        // The path ends with the platform separator, giving "nebulaPreset/" on Android.
        h5PresetPkg.setPresetPath(NEBULA_APPS_PRE_INSTALL);
        return h5PresetPkg;
    }


    /**
     * 获取内置的小程序应用包名
     *
     * @return 小程序应用 appId
     */
    @Override
    public String getTinyCommonApp() {
        return tinyAppId;
    }

    /**
     * @return 需要废弃降级能力的预置包应用，此处不指定
     */
    @Override
    public Set<String> getEnableDegradeApp() {
        return null;
    }

    @Override
    public InputStream getPresetAppInfo() {
        return null;
    }

    @Override
    public InputStream getPresetAppInfoObject() {
        return null;
    }
}
