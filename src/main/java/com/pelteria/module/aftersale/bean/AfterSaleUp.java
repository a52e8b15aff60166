/*
 * Holds one after-sale application and serves two directions: rows read from the list reply, and
 * the body sent when applying. The getters and setters show the split. status and createTime are
 * only read. memberUsername, memberId, orderId, productBrand, productId, productRealPrice and
 * proofPics are only written before submission. Every field, including counts and prices, is a
 * String. Because it is Serializable, an instance can be passed whole in an Intent extra.
 */
package com.pelteria.module.aftersale.bean;

import java.io.Serializable;

/**
 * 一条售后申请：既是 getapplyList 返回的条目，也是 addApply 提交的内容
 */
public class AfterSaleUp implements Serializable {
    private String id;
    /**
     * Read-only here: there is no setter, so its value comes only from the reply.
     */
    private String status;
    private String orderSn;
    /**
     * Read-only like status; there is no setter for it.
     */
    private String createTime;
    private String description;
    private String reason;
    private String returnName;
    private String returnPhone;
    private String productPic;
    private String productName;
    private String productPrice;
    private String productAttr;
    /**
     * A String, so a quantity such as "2" must be parsed before any arithmetic.
     */
    private String productCount;
    private String memberUsername;
    private String memberId;
    private String orderId;
    private String productBrand;
    private String productId;
    private String productRealPrice;
    private String proofPics;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getStatus() {
        return status;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getCreateTime() {
        return createTime;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public String getReturnName() {
        return returnName;
    }

    public void setReturnName(String returnName) {
        this.returnName = returnName;
    }

    public String getReturnPhone() {
        return returnPhone;
    }

    public void setReturnPhone(String returnPhone) {
        this.returnPhone = returnPhone;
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

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }

    public String getProductAttr() {
        return productAttr;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public String getProductCount() {
        return productCount;
    }

    public void setProductCount(String productCount) {
        this.productCount = productCount;
    }

    /**
     * The setters from here down have no matching getters; these values are only written when
     * building an application to submit.
     */
    public void setMemberUsername(String memberUsername) {
        this.memberUsername = memberUsername;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductRealPrice(String productRealPrice) {
        this.productRealPrice = productRealPrice;
    }

    /**
     * Takes all proof pictures as one String; the bean holds no list of them.
     */
    public void setProofPics(String proofPics) {
        this.proofPics = proofPics;
    }
}
