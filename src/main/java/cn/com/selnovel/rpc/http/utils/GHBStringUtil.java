package cn.com.selnovel.rpc.http.utils;

/**
 * Description: 字符串工具类
 */
public class GHBStringUtil {

    /**
     * True for null or "". Blank text such as " " is not empty.
     */
    public static boolean emptyString(String str) {
        return str == null || str.length() == 0;
    }
}
