package io.dcloud.Uyuapp.hx.bean;

/**
 * Goods line of a merchant entry. Count and price are held as text, like the other HX beans.
 */
public class HXOrderItem {

    private String name;
    private String image;
    private String count;
    private String spec;
    private String price;

    public HXOrderItem() {
    }

    /**
     * Argument order is name, image, count, spec, then price, and initData depends on this order.
     */
    public HXOrderItem(String name, String image, String count, String spec, String price) {
        this.name = name;
        this.image = image;
        this.count = count;
        this.spec = spec;
        this.price = price;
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
