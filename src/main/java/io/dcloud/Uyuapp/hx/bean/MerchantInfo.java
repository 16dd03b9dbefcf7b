/*
 * Carries a merchant entry with the same core fields as HXMerchantBean, but typed: counts and days
 * as Integer, total money as Double. It adds a payeeMerchantId that links the entry to a payee. It
 * has only a no-argument constructor, so it is built empty and filled through setters.
 */
package io.dcloud.Uyuapp.hx.bean;

import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;

import java.util.List;

/**
 * desc   : 商户信息
 */
public class MerchantInfo extends GHBH5Params {

    /**
     * Boxed types stay null until set; unboxing a null getter result into an int or double throws
     * NullPointerException.
     */
    private Integer handlingFee;
    private Integer totalNum;
    private String merchantName;
    /**
     * Items are OrderItem objects, a different type from the HXOrderItem list in HXMerchantBean.
     */
    private List<OrderItem> orderItemList;
    private String orderNo;
    private Integer separateAccountsDay;
    /**
     * Unlike the String total in HXMerchantBean, this one is numeric, so converting between the
     * two needs parsing or formatting.
     */
    private Double totalMoney;
    private String separateAccountsStartDate;
    private String payeeMerchantId;

    public MerchantInfo() {
    }

    public Integer getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(Integer handlingFee) {
        this.handlingFee = handlingFee;
    }

    public Integer getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(Integer totalNum) {
        this.totalNum = totalNum;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public List<OrderItem> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<OrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public Integer getSeparateAccountsDay() {
        return separateAccountsDay;
    }

    public void setSeparateAccountsDay(Integer separateAccountsDay) {
        this.separateAccountsDay = separateAccountsDay;
    }

    public Double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(Double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSeparateAccountsStartDate() {
        return separateAccountsStartDate;
    }

    public void setSeparateAccountsStartDate(String separateAccountsStartDate) {
        this.separateAccountsStartDate = separateAccountsStartDate;
    }

    public String getPayeeMerchantId() {
        return payeeMerchantId;
    }

    public void setPayeeMerchantId(String payeeMerchantId) {
        this.payeeMerchantId = payeeMerchantId;
    }
}
