/*
 * Holds two push parameters, barge and a notification priority, read and written through plain
 * accessors.
 */
package io.dcloud.Uyuapp.hx.bean;

/**
 * desc   : 推送参数
 */
public class PushInfo {

    private String barge;
    /**
     * A boxed Integer, so it stays null until set; the accessors keep the field's underscored
     * name.
     */
    private Integer _ALIYUN_NOTIFICATION_PRIORITY_;

    public PushInfo() {
    }

    public String getBarge() {
        return barge;
    }

    public void setBarge(String barge) {
        this.barge = barge;
    }

    public Integer get_ALIYUN_NOTIFICATION_PRIORITY_() {
        return _ALIYUN_NOTIFICATION_PRIORITY_;
    }

    public void set_ALIYUN_NOTIFICATION_PRIORITY_(Integer _ALIYUN_NOTIFICATION_PRIORITY_) {
        this._ALIYUN_NOTIFICATION_PRIORITY_ = _ALIYUN_NOTIFICATION_PRIORITY_;
    }
}
