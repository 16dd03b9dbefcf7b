/*
 * Holds one ordered goods line as five text fields, each read and written only through its own
 * getter and setter.
 */
package io.dcloud.Uyuapp.hx.bean;

import cn.com.selnovel.rpc.http.h5.bean.GHBH5Params;

/**
 * desc   : 订单商品
 */
public class OrderItem extends GHBH5Params {

    /**
     * Carries the same five string fields as HXOrderItem but inherits GHBH5Params.
     */
    private String name;
    private String image;
    /**
     * Count is kept as text, so "2" and "02" stay different values and no number check is made.
     */
    private String count;
    private String spec;
    private String price;

    /**
     * All five fields start null; with no all-fields constructor, values must be set one by one.
     */
    public OrderItem() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getSpec() {
        return spec;
    }

    public void setSpec(String spec) {
        this.spec = spec;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }
}
