package cn.com.selnovel.rpc.http.h5.bean;

/**
 * @desc:    导航栏的属性
 */
public class GHBNavBean {

    /**
     * 是否有导航栏
     */
    public boolean hasTitle = true;
}
