/*
 * Carries one checkout line item as a Serializable bean. Only quantity, price, the sp1 to sp3
 * values, productPic and productName have accessors; the other fields are read or written only
 * through whole-object mapping or serialization. No serialVersionUID is declared, so adding or
 * removing a field changes the computed one.
 */
package com.pelteria.module.order.bean.pay;

import java.io.Serializable;

/**
 * 结算中的一件商品；下单时整条作为 cartItem 提交
 */
public class Goods_Order implements Serializable {
    private String id;
    private String productId;
    private String productSkuId;
    private String memberId;
    /**
     * quantity and price are Strings; a line total needs both parsed, e.g. "2" and "9.90" give
     * 19.80.
     */
    private String quantity;
    private String price;
    /**
     * sp1 to sp3 are three independent String slots; any that are not set stay null.
     */
    private String sp1;
    private String sp2;
    private String sp3;
    private String productPic;
    private String productName;
    private String productSubTitle;
    private String productSkuCode;
    private String memberNickname;
    private String createDate;
    private String deleteStatus;
    private String productCategoryId;
    private String productBrand;
    private String productSn;
    private String productAttr;
    private String status;
    private String promotionMessage;
    private String reduceAmount;
    private String realStock;
    private String integration;
    private String growth;

    public String getQuantity() {
        return quantity;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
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
}
