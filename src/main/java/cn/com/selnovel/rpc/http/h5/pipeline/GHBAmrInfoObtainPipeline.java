/*
 * Builds the offline package list and the H5 page attribute settings, then stores both in the
 * shared GHBCache. run first registers the common offline package ids from remote config with the
 * container, then reads the package list from the ConfigService key appList, falls back to the
 * bundled asset appList.json, and fills gaps from that asset. The merged list is cached, and its
 * pageInfoCount entry says how many pageInfoN keys to read; each page bean found is merged into
 * one cached attribute object. Config strings are HTML-unescaped before JSON parsing.
 */
package cn.com.selnovel.rpc.http.h5.pipeline;

import android.text.TextUtils;

import cn.com.selnovel.rpc.http.GHBUtil;
import cn.com.selnovel.rpc.http.cache.GHBCache;
import cn.com.selnovel.rpc.http.h5.GHBH5Service;
import cn.com.selnovel.rpc.http.h5.bean.GHBAppBean;
import cn.com.selnovel.rpc.http.h5.bean.GHBH5PageAttributeBean;
import cn.com.selnovel.rpc.http.h5.provider.GHBPresetProviderImpl;
import cn.com.selnovel.rpc.http.utils.GHBEmptyUtil;
import cn.com.selnovel.rpc.http.utils.GHBLog;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alipay.mobile.base.config.ConfigService;
import com.alipay.mobile.nebula.provider.H5AppCenterPresetProvider;
import com.alipay.mobile.nebula.util.H5Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.StringEscapeUtils;

/**
 * 获取配置中需要预置的离线包信息列表, 再存入缓存
 */
public class GHBAmrInfoObtainPipeline implements Runnable {
    private static final String TAG = GHBAmrInfoObtainPipeline.class.getSimpleName();

    @Override
    public void run() {

        // 设置mPaaS 的公共离线资源包
        setConfigGlobalAppId();
        // 获取离线包列表
        GHBAppBean amrBean = toAppListBean(obtainFromMgs("appList"));

        // A missing or unparsable remote list, or one without an appList map, is replaced
        // wholesale by the asset bean, which may itself be null.
        if (amrBean == null || amrBean.getAppList() == null) {
            // 错误处理
            amrBean = obtainFromAsset("appList.json");
        } else {
            // 存在mpaas配置  补充 离线包；不会覆盖已有的离线包
            GHBAppBean defaultAppBean = obtainFromAsset("appList.json");
            if (GHBEmptyUtil.isNotEmpty(defaultAppBean) && GHBEmptyUtil.isNotEmpty(defaultAppBean.getAppList())) {
                Map<String, String> defaultAppList = defaultAppBean.getAppList();
                if (GHBEmptyUtil.isNotEmpty(defaultAppList)) {
                    for (Map.Entry<String, String> entry : defaultAppList.entrySet()) {
                        // Remote entries win: an asset key is added only when the remote map lacks
                        // it, e.g. remote {a:1} with asset {a:2,b:3} gives {a:1,b:3}.
                        if (!amrBean.getAppList().containsKey(entry.getKey())) {
                            amrBean.getAppList().put(entry.getKey(), entry.getValue());
                        }
                    }
                }
            }
        }

        // Runs before the null check below, so a null bean is also handed to the cache.
        setAmrCache(amrBean);

        // 后续的目的是 获取h5 页面的属性配置信息
        if (amrBean == null || amrBean.getAppList() == null) {
            GHBLog.debug("最终合并的离线包列表为空");
            return;
        }

        GHBLog.debug("最终合并的离线包列表：" + JSONObject.toJSONString(amrBean.getAppList()));

        // The package map also carries the page count; e.g. "2" makes the loop read keys pageInfo1
        // and pageInfo2. A missing or empty value means zero pages, and a value that is not an
        // integer throws NumberFormatException out of run.
        String h5PageCountStr = amrBean.getAppList().get("pageInfoCount");
        // 数量
        int size = TextUtils.isEmpty(h5PageCountStr) ? 0 : Integer.valueOf(h5PageCountStr);
        for (int i = 0; i < size; i++) {
            // 1 自增
            int pageInfoIndex = i + 1;
            String mpaaskey = "pageInfo" + pageInfoIndex;
            GHBH5PageAttributeBean amrBeanMPaas = toH5PageAttributeBean(obtainFromMgs(mpaaskey));
            GHBH5PageAttributeBean amrBeanAsset = null;
            // The asset file named after the same key is read only when the remote value is
            // missing or fails to parse.
            if (amrBeanMPaas == null) {
                // 使用asset配置
                amrBeanAsset = obtainFromAssetH5PageAttribute(mpaaskey);
            }

            // The asset bean is set only when the remote one is null, so this picks the remote
            // bean when present and the asset bean otherwise.
            GHBH5PageAttributeBean h5PageAttributeBean = amrBeanAsset;
            if (h5PageAttributeBean == null) {
                h5PageAttributeBean = amrBeanMPaas;
            }

            // A page found in neither source is skipped, so one gap does not stop later indexes.
            if (h5PageAttributeBean == null) {
                continue;
            }

            setH5AttributeCache(h5PageAttributeBean);

        }
    }

    /**
     * 设置mPaaS的公共离线资源包
     */
    private void setConfigGlobalAppId() {
        List<String> globalIds = getConfigGlobalAppId("globalAppIdList");
        if (GHBEmptyUtil.isNotEmpty(globalIds)) {
            String globalTinyAppId = GHBH5Service.getInstance().getGlobalTinyAppId();
            GHBPresetProviderImpl presetProvider;
            if (TextUtils.isEmpty(globalTinyAppId)) {
                presetProvider = new GHBPresetProviderImpl(globalIds);
            } else {
                presetProvider = new GHBPresetProviderImpl(globalIds, globalTinyAppId);
            }

            // Registers the provider under the H5AppCenterPresetProvider class name; with an empty
            // id list no provider is set at all.
            H5Utils.setProvider(H5AppCenterPresetProvider.class.getName(),
                    presetProvider);
        }
        GHBLog.debug("最后合并的公共离线资源包列表" + JSONObject.toJSONString(globalIds));
    }

    /**
     * 获取mPaas的公共离线资源包
     *
     * @param key
     * @return
     */
    private List<String> getConfigGlobalAppId(String key) {
        // Never returns null: the config value must be a JSON object holding an array under the
        // same key, e.g. {"globalAppIdList":["id1","id2"]} yields [id1, id2]. A missing service,
        // empty value or absent array gives an empty list; an exception is logged and returns
        // whatever was collected before it.
        List<String> globalIds = new ArrayList<>();
        try {
            ConfigService configService = GHBUtil.getServiceByInterface(ConfigService.class);
            if (configService != null) {
                String configJson = configService.getConfig(key);
                GHBLog.debug("mpaas全局公共离线资源包列表 json：" + configJson);
                if (!TextUtils.isEmpty(configJson)) {
                    JSONObject json = JSONObject.parseObject(configJson);
                    JSONArray jsonArray = json.getJSONArray(key);
                    if (jsonArray != null && !jsonArray.isEmpty()) {
                        for (int i = 0; i < jsonArray.size(); i++) {
                            globalIds.add(jsonArray.getString(i));
                        }
                    }

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            GHBLog.error(e.toString());
        }

        GHBLog.debug("mpaas返回的公共离线资源包列表为：" + JSONObject.toJSONString(globalIds));
        return globalIds;
    }

    void setAmrCache(GHBAppBean ghbAppBean) {
        GHBCache.getInstance().setObjectCache("app_amr_id_configuration", ghbAppBean);
    }

    /**
     * The first bean is stored as is; later beans copy their pageInfo entries into the cached
     * bean, so for a key in both the later value replaces the earlier one, and the result is
     * written back.
     */
    void setH5AttributeCache(GHBH5PageAttributeBean h5PageAttributeBean) {
        GHBH5PageAttributeBean pageCache =
                GHBCache.getInstance().getObjectCache("app_h5_page_attribute_configuration", GHBH5PageAttributeBean.class);
        if (pageCache == null) {
            // 直接赋值
            GHBCache.getInstance().setObjectCache("app_h5_page_attribute_configuration", h5PageAttributeBean);
        } else {
            if (h5PageAttributeBean != null) {
                for (Map.Entry<String, String> entry : h5PageAttributeBean.getPageInfo().entrySet()) {
                    if (entry == null) {
                        continue;
                    }
                    // 合并
                    pageCache.getPageInfo().put(entry.getKey(), entry.getValue());
                }
            }
            GHBCache.getInstance().setObjectCache("app_h5_page_attribute_configuration", pageCache);
        }

    }

    GHBAppBean obtainFromCache(String key) {
        return GHBCache.getInstance().getObjectCache(key, GHBAppBean.class);
    }

    /**
     * Returns the raw config value for the key, or null when no ConfigService is available.
     */
    String obtainFromMgs(String key) {
        ConfigService configService = GHBUtil.getServiceByInterface(ConfigService.class);
        if (configService != null) {
            return configService.getConfig(key);
        }
        return null;
    }

    /**
     * Parses the named asset file into a GHBAppBean; unlike toAppListBean, no exception is caught
     * here.
     */
    GHBAppBean obtainFromAsset(String key) {
        String jsonFromAsset = GHBUtil.readFromAssets(key);
        return JSON.parseObject(jsonFromAsset, GHBAppBean.class);
    }

    GHBH5PageAttributeBean obtainFromAssetH5PageAttribute(String key) {
        String jsonFromAsset = GHBUtil.readFromAssets(key);
        return JSON.parseObject(jsonFromAsset, GHBH5PageAttributeBean.class);
    }


    /**
     * HTML entities such as &quot; are turned back into quotes before parsing; any exception is
     * printed and yields null, which run treats like a missing value.
     */
    GHBAppBean toAppListBean(String encodeStr) {
        GHBAppBean appBean = null;

        try {
            // 还原html转义字符
            String jsonStr = StringEscapeUtils.unescapeHtml4(encodeStr);

            appBean = JSON.parseObject(jsonStr, GHBAppBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return appBean;
    }

    /**
     * Same unescape-then-parse steps as toAppListBean, producing a page attribute bean or null.
     */
    GHBH5PageAttributeBean toH5PageAttributeBean(String encodeStr) {
        GHBH5PageAttributeBean pageAttributeBean = null;

        try {
            // 还原html转义字符
            String jsonStr = StringEscapeUtils.unescapeHtml4(encodeStr);

            pageAttributeBean = JSON.parseObject(jsonStr, GHBH5PageAttributeBean.class);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pageAttributeBean;
    }

}
