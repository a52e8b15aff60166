/*
 * Six String fields with plain accessors, carrying one saved product together with its owner's
 * member id.
 */
package com.pelteria.module.product.bean.collect;

/**
 * 一条收藏。也作为添加收藏（addcollect）的 JSON 请求体，字段名即接口字段名。
 */
public class CollectItem {
    /**
     * memberId ties the entry to a member; when used as a request body it has to be filled before
     * sending, since nothing here sets a default.
     */
    private String memberId;
    private String productId;
    private String productName;
    /**
     * productPic holds the picture reference as given; nothing here loads or validates it.
     */
    private String productPic;
    private String productSubTitle;
    /**
     * productPrice is text; no currency formatting or parsing happens here.
     */
    private String productPrice;

    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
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

    public String getProductSubTitle() {
        return productSubTitle;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public String getProductPrice() {
        return productPrice;
    }

    public void setProductPrice(String productPrice) {
        this.productPrice = productPrice;
    }
}
