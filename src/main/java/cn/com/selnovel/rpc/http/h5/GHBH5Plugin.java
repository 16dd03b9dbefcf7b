/*
 * Joins any number of strings with a pipe between them and drops the leading pipe: merge("a", "b")
 * builds "|a|b" and returns "a|b", while no arguments give "".
 */
package cn.com.selnovel.rpc.http.h5;

import com.alipay.mobile.h5container.api.H5SimplePlugin;

public class GHBH5Plugin extends H5SimplePlugin {

    public static String merge(String... strings) {
        StringBuilder sb = new StringBuilder();
        for (String s : strings) {
            sb.append("|").append(s);
        }
        String con = sb.toString();
        if (con.length() > 0) {
            con = con.substring(1);
        }
        return con;
    }
}
