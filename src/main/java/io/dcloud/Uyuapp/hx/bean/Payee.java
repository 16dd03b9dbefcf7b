/*
 * Holds the same five String fields as HXPayeeBean, describing one payee of a split payment.
 * Unlike that class, it extends GHBH5Params and is built only through its no-argument constructor
 * and setters.
 */
package io.dcloud.Uyuapp.hx.bean;

import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;

/**
 * desc   : 分账收款方
 */
public class Payee extends GHBH5Params {

    private String payeeMerchantId;
    private String subSeqNo;
    private String payeeSubAmount;
    private String subFeeAmount;
    /**
     * Kept as a String, so its format is whatever the caller supplies.
     */
    private String clearDate;

    /**
     * All fields start null; nothing here checks that the amounts are numeric.
     */
    public Payee() {
    }

    public String getPayeeMerchantId() {
        return payeeMerchantId;
    }

    public void setPayeeMerchantId(String payeeMerchantId) {
        this.payeeMerchantId = payeeMerchantId;
    }

    public String getSubSeqNo() {
        return subSeqNo;
    }

    public void setSubSeqNo(String subSeqNo) {
        this.subSeqNo = subSeqNo;
    }

    public String getPayeeSubAmount() {
        return payeeSubAmount;
    }

    public void setPayeeSubAmount(String payeeSubAmount) {
        this.payeeSubAmount = payeeSubAmount;
    }

    public String getSubFeeAmount() {
        return subFeeAmount;
    }

    public void setSubFeeAmount(String subFeeAmount) {
        this.subFeeAmount = subFeeAmount;
    }

    public String getClearDate() {
        return clearDate;
    }

    public void setClearDate(String clearDate) {
        this.clearDate = clearDate;
    }
}
