package cn.com.selnovel.rpc.http.utils;

import java.util.Collection;
import java.util.Map;

/**
 * Description: 判空工具类
 */
public class GHBEmptyUtil {

    /**
     * False for null, an empty CharSequence, an empty Collection and an empty Map. Any other
     * object counts as not empty.
     */
    public static boolean isNotEmpty(Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj instanceof CharSequence) {
            return ((CharSequence) obj).length() > 0;
        }
        if (obj instanceof Collection) {
            return !((Collection<?>) obj).isEmpty();
        }
        if (obj instanceof Map) {
            return !((Map<?, ?>) obj).isEmpty();
        }
        return true;
    }
}
