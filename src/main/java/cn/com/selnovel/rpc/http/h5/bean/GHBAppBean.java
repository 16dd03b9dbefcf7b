package cn.com.selnovel.rpc.http.h5.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * @desc: 离线包配置，JSON {"appList":{"home":"20210002",...,"pageInfoCount":"1"}}
 */
public class GHBAppBean implements Serializable {

    /**
     * First path segment of a page URL to its offline app id. The key "pageInfoCount" holds how
     * many pageInfo configurations there are.
     */
    private Map<String, String> appList;

    public Map<String, String> getAppList() {
        return appList;
    }

    public void setAppList(Map<String, String> appList) {
        this.appList = appList;
    }
}
