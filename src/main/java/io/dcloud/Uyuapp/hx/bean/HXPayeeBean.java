/*
 * Carries one recipient of a split payment: the receiving merchant id, sub-sequence number,
 * sub-amount, fee amount and clearing date, all as Strings. It mirrors Payee field for field, but
 * it has an all-argument constructor and no superclass. HXOrderBean keeps these in its payee list.
 */
package io.dcloud.Uyuapp.hx.bean;

public class HXPayeeBean {

    private String payeeMerchantId;
    private String subSeqNo;
    private String payeeSubAmount;
    private String subFeeAmount;
    private String clearDate;

    public HXPayeeBean() {
    }

    /**
     * All arguments are Strings assigned by position, so swapping two compiles silently. Amounts
     * are neither parsed nor checked here.
     */
    public HXPayeeBean(String payeeMerchantId, String subSeqNo, String payeeSubAmount, String subFeeAmount, String clearDate) {
        this.payeeMerchantId = payeeMerchantId;
        this.subSeqNo = subSeqNo;
        this.payeeSubAmount = payeeSubAmount;
        this.subFeeAmount = subFeeAmount;
        this.clearDate = clearDate;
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
