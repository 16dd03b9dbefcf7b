/*
 * Describes a whole order: the buyer's name, phone and address, a merchant id, and lists of
 * HXMerchantBean and HXPayeeBean entries. Besides plain accessors it offers initData, which builds
 * a complete order from fixed literals. It makes one item, wraps it in a one-merchant list, builds
 * one payee in a one-payee list, and passes both lists to the all-argument constructor.
 */
package io.dcloud.Uyuapp.hx.bean;

import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;

import java.util.ArrayList;

public class HXOrderBean extends GHBH5Params {

    private String userName;
    private String userPhone;
    private String userAddress;
    private String merchantId;
    private ArrayList<HXMerchantBean> merchantList;
    private ArrayList<HXPayeeBean> payeeList;

    /**
     * Leaves all fields null; initData can still be called on such an instance to get a populated
     * one.
     */
    public HXOrderBean() {
    }

    /**
     * 初始化默认数据
     */
    public HXOrderBean initData() {
        // Reads nothing from this instance and returns a new bean instead of filling the receiver.
        // In these literals the payee amount 3990 plus the fee 8 gives 3998, the merchant's total
        // money.
        HXOrderItem orderItem = new HXOrderItem("农盾云控系列 简易版", "", "1", "简易版", "3400.00");

        ArrayList<HXOrderItem> orderItems = new ArrayList<>();
        orderItems.add(orderItem);
        HXMerchantBean merchantBean = new HXMerchantBean("0", "示例商户",
                "1297814661068886016", "0", "3998", "", "2", orderItems);

        ArrayList<HXMerchantBean> merchantList = new ArrayList<>();
        merchantList.add(merchantBean);

        HXPayeeBean payeeBean = new HXPayeeBean("5280001560009", "UFA20200905212121ABC1234",
                "3990", "8", "20200905");

        ArrayList<HXPayeeBean> payeeList = new ArrayList<>();
        payeeList.add(payeeBean);
        return new HXOrderBean("张三", "13800000000", "示例省示例市示例路1号",
                "123", merchantList, payeeList);
    }


    /**
     * Stores both lists by reference, so the caller keeps shared access to them.
     */
    public HXOrderBean(String userName, String userPhone, String userAddress, String merchantId, ArrayList<HXMerchantBean> merchantList, ArrayList<HXPayeeBean> payeeList) {
        this.userName = userName;
        this.userPhone = userPhone;
        this.userAddress = userAddress;
        this.merchantId = merchantId;
        this.merchantList = merchantList;
        this.payeeList = payeeList;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getUserAddress() {
        return userAddress;
    }

    public void setUserAddress(String userAddress) {
        this.userAddress = userAddress;
    }

    public String getMerchantId() {
        return merchantId;
    }

    public void setMerchantId(String merchantId) {
        this.merchantId = merchantId;
    }

    public ArrayList<HXMerchantBean> getMerchantList() {
        return merchantList;
    }

    public void setMerchantList(ArrayList<HXMerchantBean> merchantList) {
        this.merchantList = merchantList;
    }

    public ArrayList<HXPayeeBean> getPayeeList() {
        return payeeList;
    }

    public void setPayeeList(ArrayList<HXPayeeBean> payeeList) {
        this.payeeList = payeeList;
    }
}
