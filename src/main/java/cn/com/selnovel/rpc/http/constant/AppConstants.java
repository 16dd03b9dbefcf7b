/*
 * Holds fixed string values shared by the app: two data keys, three page paths and four
 * application ids, with no logic.
 */
package cn.com.selnovel.rpc.http.constant;

/**
 * 主App常量类
 */
public class AppConstants {
    public static final String KEY_CREATE_ACCOUNT_DATA = "create_account_data";
    public static final String KEY_ORDER_LIST = "order_list";

    public static class PageUrl {
        public static final String HOME = "/home/main/index.html";              // 首页
        public static final String ORDER = "/order/main/confirm.html";        // 订单确认页
        public static final String CREATE_ACCOUNT = "/openaccount/main/customerType.html";        // 开户页
    }

    /**
     * H5应用的AppId
     */
    public static class AppId {
        public static final String HOME = "20210002";
        public static final String MY_CARD = "20210003";
        public static final String ORDER = "20210005";
        public static final String CREATE_ACCOUNT = "20210004";
    }
}
