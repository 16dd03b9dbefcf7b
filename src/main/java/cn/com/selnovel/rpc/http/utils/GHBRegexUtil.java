package cn.com.selnovel.rpc.http.utils;

import java.util.regex.Pattern;

/**
 * Description: 正则校验工具类
 */
public class GHBRegexUtil {

    /**
     * An absolute http or https URL with a host, any case of the scheme.
     */
    private static final Pattern URL_PATTERN = Pattern.compile("^https?://[^\\s/?#]+[^\\s]*$",
            Pattern.CASE_INSENSITIVE);

    /**
     * True for an absolute http(s) URL such as "https://host/page.html". A relative page such
     * as "/home/main/index.html" and null give false.
     */
    public static boolean isUrl(String url) {
        return url != null && URL_PATTERN.matcher(url.trim()).matches();
    }
}
