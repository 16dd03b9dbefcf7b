package cn.com.selnovel.rpc.http;

import cn.com.selnovel.rpc.http.request.GHBRequestHeader;

/**
 * 公共请求头：在GHBRequestHeader之上带设备号
 */
public class CommonHeader extends GHBRequestHeader {

    /**
     * The device id (GHBDeviceUtil.getUtdid), set again on every request.
     */
    private String deviceNo;

    public CommonHeader() {
    }

    public String getDeviceNo() {
        return deviceNo;
    }

    public void setDeviceNo(String deviceNo) {
        this.deviceNo = deviceNo;
    }
}
