/*
 * Holds one merchant's entry in an order: its name, order number, fee, totals, account-splitting
 * day and start date, plus the list of ordered items. Every scalar is kept as a String, money and
 * counts included, so callers must parse them before doing arithmetic. HXOrderBean.initData fills
 * one of these through the all-argument constructor and places it in its merchant list.
 */
package io.dcloud.Uyuapp.hx.bean;

import java.util.List;

public class HXMerchantBean {

    private String handlingFee;
    private String merchantName;
    private String orderNo;
    private String separateAccountsDay;
    private String totalMoney;
    private String separateAccountsStartDate;
    private String totalNum;
    /**
     * The constructor and setter store the caller's list itself, so later changes to that list
     * show through this bean.
     */
    private List<HXOrderItem> orderItemList;

    /**
     * Leaves every field null, for callers that fill the bean through setters.
     */
    public HXMerchantBean() {
    }

    /**
     * Assigns each argument as given, with no checks. Arguments must follow the signature's order,
     * since all but the last are Strings and a swap would still compile.
     */
    public HXMerchantBean(String handlingFee, String merchantName, String orderNo, String separateAccountsDay, String totalMoney, String separateAccountsStartDate, String totalNum, List<HXOrderItem> orderItemList) {
        this.handlingFee = handlingFee;
        this.merchantName = merchantName;
        this.orderNo = orderNo;
        this.separateAccountsDay = separateAccountsDay;
        this.totalMoney = totalMoney;
        this.separateAccountsStartDate = separateAccountsStartDate;
        this.totalNum = totalNum;
        this.orderItemList = orderItemList;
    }


    public String getHandlingFee() {
        return handlingFee;
    }

    public void setHandlingFee(String handlingFee) {
        this.handlingFee = handlingFee;
    }

    public String getMerchantName() {
        return merchantName;
    }

    public void setMerchantName(String merchantName) {
        this.merchantName = merchantName;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getSeparateAccountsDay() {
        return separateAccountsDay;
    }

    public void setSeparateAccountsDay(String separateAccountsDay) {
        this.separateAccountsDay = separateAccountsDay;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getSeparateAccountsStartDate() {
        return separateAccountsStartDate;
    }

    public void setSeparateAccountsStartDate(String separateAccountsStartDate) {
        this.separateAccountsStartDate = separateAccountsStartDate;
    }

    public String getTotalNum() {
        return totalNum;
    }

    public void setTotalNum(String totalNum) {
        this.totalNum = totalNum;
    }

    public List<HXOrderItem> getOrderItemList() {
        return orderItemList;
    }

    public void setOrderItemList(List<HXOrderItem> orderItemList) {
        this.orderItemList = orderItemList;
    }
}
