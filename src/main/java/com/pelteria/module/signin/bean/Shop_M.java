/*
 * Holds a points-shop result as plain data: a point balance plus lists of coupons and products,
 * read and written only through getters and setters. The two nested types are inner classes, so
 * creating one with new needs an enclosing Shop_M instance. ShopCouponAdapter reads coupon amount
 * and point cost from CouponList. ShopProductAdapter reads name, picture, id, point cost and the
 * two spec values from ProductList.
 */
package com.pelteria.module.signin.bean;

import java.util.List;

public class Shop_M {
    /**
     * A long, while the per-item point costs are typed differently: a String in ProductList and a
     * long in CouponList.
     */
    private long integration;
    private List<CouponList> couponList;
    private List<ProductList> productList;

    public long getIntegration() {
        return integration;
    }

    public void setIntegration(long integration) {
        this.integration = integration;
    }

    /**
     * Returns the stored reference as is, so it is null until setCouponList is called or a value
     * is filled in.
     */
    public List<CouponList> getCouponList() {
        return couponList;
    }

    public void setCouponList(List<CouponList> couponList) {
        this.couponList = couponList;
    }
    public List<ProductList> getProductList() {
        return productList;
    }
    public void setProductList(List<ProductList> productList) {
        this.productList = productList;
    }


    /**
     * Every field is a String, including point cost and price, so display code concatenates them
     * into text without any number formatting.
     */
    public class ProductList {
        private String id;
        private String pmsProductName;
        private String pmsProductPic;
        private String pmsProductId;
        /**
         * ShopProductAdapter appends a points label to this value and also passes it unchanged as
         * the "integration" intent extra.
         */
        private String needIntegration;
        private String pmsProductPrice;
        private String createTime;
        /**
         * sp1 and sp2 are shown together, separated by a space, after a spec label in
         * ShopProductAdapter.
         */
        private String sp1;
        private String sp2;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }
        public String getPmsProductPic() {
            return pmsProductPic;
        }

        public void setPmsProductPic(String pmsProductPic) {
            this.pmsProductPic = pmsProductPic;
        }
        public String getPmsProductId() {
            return pmsProductId;
        }
        public void setPmsProductId(String pmsProductId) {
            this.pmsProductId = pmsProductId;
        }
        public String getPmsProductName() {
            return pmsProductName;
        }

        public void setPmsProductName(String pmsProductName) {
            this.pmsProductName = pmsProductName;
        }

        public String getPmsProductPrice() {
            return pmsProductPrice;
        }

        public void setPmsProductPrice(String pmsProductPrice) {
            this.pmsProductPrice = pmsProductPrice;
        }

        public String getNeedIntegration() {
            return needIntegration;
        }

        public void setNeedIntegration(String needIntegration) {
            this.needIntegration = needIntegration;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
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
    }

    /**
     * Inner class like ProductList. couponAmount goes straight to TextView.setText, and
     * needIntegration is a long turned into text by string concatenation.
     */
    public class CouponList {
        private String id;
        private String smsCouponId;
        private String couponName;
        private String couponAmount;
        /**
         * ShopCouponAdapter prefixes this with "-", so 300 is displayed as "-300".
         */
        private long needIntegration;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSmsCouponId() {
            return smsCouponId;
        }

        public void setSmsCouponId(String smsCouponId) {
            this.smsCouponId = smsCouponId;
        }

        public String getCouponName() {
            return couponName;
        }

        public void setCouponName(String couponName) {
            this.couponName = couponName;
        }

        public String getCouponAmount() {
            return couponAmount;
        }

        public void setCouponAmount(String couponAmount) {
            this.couponAmount = couponAmount;
        }

        public long getNeedIntegration() {
            return needIntegration;
        }

        public void setNeedIntegration(long needIntegration) {
            this.needIntegration = needIntegration;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
