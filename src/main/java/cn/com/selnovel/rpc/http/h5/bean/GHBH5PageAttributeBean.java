package cn.com.selnovel.rpc.http.h5.bean;

import java.io.Serializable;
import java.util.Map;

/**
 * @desc: h5页面属性配置，JSON {"pageInfo":{"home/main/index":"<H5ParamInfo json>"}}
 */
public class GHBH5PageAttributeBean implements Serializable {

    /**
     * Page name (URL path without the leading "/" and ".html") to the page's H5ParamInfo as JSON
     * text.
     */
    private Map<String, String> pageInfo;

    public Map<String, String> getPageInfo() {
        return pageInfo;
    }

    public void setPageInfo(Map<String, String> pageInfo) {
        this.pageInfo = pageInfo;
    }
}
