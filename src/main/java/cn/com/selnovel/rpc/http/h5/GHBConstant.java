/*
 * Plain string constants naming configuration files and storage keys for the app id list and page
 * attribute settings, plus a page count key and a global app id list key.
 */
package cn.com.selnovel.rpc.http.h5;

public class GHBConstant {
    public static final String APP_AMR_CONFIG_FILE_NAME = "h5.json";
    public static final String APP_AMR_PAGE_INFO_COUNT = "pageInfoCount";
    public static final String APP_AMR_ID_FILE_NAME = "appList";
    public static final String APP_AMR_ID_CONFIG_KEY = "app_amr_id_configuration";


    public static final String APP_H5_PAGE_ATTRIBUTE_CONFIG_KEY = "app_h5_page_attribute_configuration";
    public static final String APP_H5_PAGE_ATTRIBUTE_FILE_NAME = "pageInfo";
    public static final String APP_H5_GLOBAL_APP_ID_LIST = "globalAppIdList";
}
