/*
 * One order line as parsed from JSON, with every value, including price and quantity, kept as a
 * String.
 */
package com.pelteria.module.order.bean.order;

/**
 * 订单中的一件商品
 */
public class GoodsList {
    /**
     * Links the line back to its order by the order's id.
     */
    private String orderId;
    private String productId;
    private String productPic;
    private String productName;
    private String productBrand;
    private String productAttr;
    /**
     * Text, so "19.90" keeps its two decimals. Parse it, for example with BigDecimal, before
     * multiplying.
     */
    private String productPrice;
    /**
     * Also text: a JSON 2 arrives as "2", so Integer.parseInt is needed before any count
     * arithmetic.
     */
    private String productQuantity;
    /**
     * Kept separately from productPrice and productQuantity and not computed from them here. Show
     * it as sent instead of recomputing price × quantity.
     */
    private String realAmount;

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getProductPic() {
        return productPic;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public String getProductName() {
        return productName;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public String getProductBrand() {
        return productBrand;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public String getProductAttr() {
        return productAttr;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductQuantity() {
        return productQuantity;
    }

    public void setProductQuantity(String productQuantity) {
        this.productQuantity = productQuantity;
    }

    public String getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(String realAmount) {
        this.realAmount = realAmount;
    }
}
