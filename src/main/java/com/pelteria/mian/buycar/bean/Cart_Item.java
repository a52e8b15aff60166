/*
 * Holds one cart line as read from the reply, plus a choosed flag. ShopcatAdapter shows the name,
 * picture, spec values, price and quantity, and writes choosed when the item's checkbox is
 * clicked.
 */
package com.pelteria.mian.buycar.bean;

/**
 * 购物车中的一件商品
 */
public class Cart_Item {
    private String id;//购物车项ID
    private String productName;//商品名称
    private String productPic;//商品图片
    /**
     * ShopcatAdapter leaves null or empty values out of the spec text it builds.
     */
    private String sp1;//规格值1
    private String sp2;//规格值2
    private String sp3;//规格值3
    /**
     * Shown with two decimals, for example 9.9 as "¥9.90".
     */
    private double price;//单价
    private int quantity;//数量
    /**
     * ShopcatAdapter treats any value other than 1 as off sale.
     */
    private int publishStatus;//上架状态：1 上架
    private boolean choosed;//是否选中（本地）

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getSp1() {
        return sp1;
    }

    public void setSp1(String sp1) {
        this.sp1 = sp1;
    }

    public String getSp2() {
        return sp2;
    }

    public void setSp2(String sp2) {
        this.sp2 = sp2;
    }

    public String getSp3() {
        return sp3;
    }

    public void setSp3(String sp3) {
        this.sp3 = sp3;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public int getQuantity() {
        return quantity;
    }

    public void setQuantity(int quantity) {
        this.quantity = quantity;
    }

    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }
}
