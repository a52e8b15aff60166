/*
 * Built only through setters and has no getters, so values leave the object only when it is mapped
 * to JSON. The chosen specification is carried twice: as space-joined text in productAttr and as
 * key/value pairs in productAttrList. Nothing here keeps the two in step.
 */
package com.pelteria.module.product.bean.goods;

import java.util.List;

/**
 * 加入购物车、修改规格、立即购买时提交的商品（以 JSON 发送，字段名即接口字段名）
 */
public class GoodsAdd {
    private String id;
    /**
     * deleteStatus is a primitive int, so it holds 0 unless set, unlike the String fields, which
     * stay null.
     */
    private int deleteStatus;
    private String productId;
    private String productSkuId;
    private String productSkuCode;
    private String memberId;
    private String memberNickname;
    private String price;
    /**
     * price and quantity are Strings, e.g. "2" for two units; nothing here checks that they are
     * numeric.
     */
    private String quantity;
    /** 所选规格值，以空格连接 */
    private String productAttr;
    /**
     * Holds the same choices as productAttr, e.g. Red and XL give productAttr "Red XL" and two
     * Attr_M entries here, one per specification.
     */
    private List<Attr_M> productAttrList;
    private String productBrand;
    private String productCategoryId;
    private String productName;
    private String productPic;
    private String productSn;
    private String productSubTitle;
    /**
     * sp1 to sp3 are three separate String slots that stay null when unused.
     */
    private String sp1;
    private String sp2;
    private String sp3;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeleteStatus(int deleteStatus) {
        this.deleteStatus = deleteStatus;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setProductSkuId(String productSkuId) {
        this.productSkuId = productSkuId;
    }

    public void setProductSkuCode(String productSkuCode) {
        this.productSkuCode = productSkuCode;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public void setMemberNickname(String memberNickname) {
        this.memberNickname = memberNickname;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setQuantity(String quantity) {
        this.quantity = quantity;
    }

    public void setProductAttr(String productAttr) {
        this.productAttr = productAttr;
    }

    public void setProductAttrList(List<Attr_M> productAttrList) {
        this.productAttrList = productAttrList;
    }

    public void setProductBrand(String productBrand) {
        this.productBrand = productBrand;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public void setProductName(String productName) {
        this.productName = productName;
    }

    public void setProductPic(String productPic) {
        this.productPic = productPic;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public void setProductSubTitle(String productSubTitle) {
        this.productSubTitle = productSubTitle;
    }

    public void setSp1(String sp1) {
        this.sp1 = sp1;
    }

    public void setSp2(String sp2) {
        this.sp2 = sp2;
    }

    public void setSp3(String sp3) {
        this.sp3 = sp3;
    }

    /**
     * 一个规格：属性名与所选值
     */
    public static class Attr_M {
        /**
         * key is the specification name and value the chosen value; only setters exist, so both
         * are written and then serialized.
         */
        private String key;
        private String value;

        public void setKey(String key) {
            this.key = key;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }
}
