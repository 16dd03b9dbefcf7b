/*
 * Masks phone and ID numbers for display, and returns an empty string for null or empty input or
 * input of the wrong length.
 */
package cn.com.selnovel.rpc.http.utils;

/**
 * Description: 处理敏感信息工具类
 */
public class GHBSafetyUtil {

    /**
     * 脱敏移动电话信息
     *
     * @param phone 入参
     * @return 净化后的信息
     */
    public static String phoneSafety(String phone) {
        String result = "";
        if (!GHBStringUtil.emptyString(phone) && phone.length() == 11) {
            // Example: "12345678901" becomes "123****8901". An 11-character string that is not all
            // digits fails the pattern and comes back unchanged.
            result = phone.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        return result;
    }

    /**
     * 脱敏身份证信息
     *
     * @param idcard 入参
     * @return 净化后的信息
     */
    public static String idcardSafety(String idcard) {
        String result = "";
        if (!GHBStringUtil.emptyString(idcard) && idcard.length() == 18) {
            // Keeps four leading digits and three trailing word characters, so
            // "123456789012345678" becomes "1234***********678".
            result = idcard.replaceAll("(\\d{4})\\d{11}(\\w{3})", "$1***********$2");
        }
        return result;
    }

}
