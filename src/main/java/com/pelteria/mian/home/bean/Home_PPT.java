/*
 * Models the home page reply: code and message give the outcome, and data holds three separate
 * sections: the banner pictures, the flash-discount products and the group-buy products. A caller
 * reads getData() and then each section through its own getter. Any section can be null when the
 * reply leaves it out, so check each one before iterating. Prices and counts are all kept as
 * String, in the form the reply gives them.
 */
package com.pelteria.mian.home.bean;

import java.util.List;

/**
 * 首页广告、限时折扣和拼团推荐 (homeppt)
 */
public class Home_PPT {

    private int code;
    private String message;
    /**
     * Null when the reply carries no data object, so getData().getAdvertiseList() would throw;
     * check it first.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public static class DataBean {
        // 轮播广告
        private List<AdvertiseListBean> advertiseList;
        // 限时折扣
        private PromotionBean homeFlashPromotion;
        // 拼团商品
        private List<group_M> smsGroupProduct;

        public List<AdvertiseListBean> getAdvertiseList() {
            return advertiseList;
        }

        public void setAdvertiseList(List<AdvertiseListBean> advertiseList) {
            this.advertiseList = advertiseList;
        }

        public PromotionBean getHomeFlashPromotion() {
            return homeFlashPromotion;
        }

        public void setHomeFlashPromotion(PromotionBean homeFlashPromotion) {
            this.homeFlashPromotion = homeFlashPromotion;
        }

        public List<group_M> getSmsGroupProduct() {
            return smsGroupProduct;
        }

        public void setSmsGroupProduct(List<group_M> smsGroupProduct) {
            this.smsGroupProduct = smsGroupProduct;
        }

        /**
         * Each banner carries only a picture address; this bean holds no id or link to act on a
         * tap.
         */
        public static class AdvertiseListBean {
            private String pic;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }
        }

        /**
         * The discount products sit one level down, so the path is
         * getHomeFlashPromotion().getProductList().
         */
        public static class PromotionBean {
            private List<Promotion_M> productList;

            public List<Promotion_M> getProductList() {
                return productList;
            }

            public void setProductList(List<Promotion_M> productList) {
                this.productList = productList;
            }

            public static class Promotion_M {
                private String pic;
                /**
                 * A String, not a number: parse it (for example "9.90" to 9.9) before any
                 * comparison or sum.
                 */
                private String discountPrice;

                public String getPic() {
                    return pic;
                }

                public void setPic(String pic) {
                    this.pic = pic;
                }

                public String getDiscountPrice() {
                    return discountPrice;
                }

                public void setDiscountPrice(String discountPrice) {
                    this.discountPrice = discountPrice;
                }
            }
        }

        public static class group_M {
            private String productPic;
            /**
             * Held as text; parse it before comparing it with a number.
             */
            private String groupPurchase;

            public String getProductPic() {
                return productPic;
            }

            public void setProductPic(String productPic) {
                this.productPic = productPic;
            }

            public String getGroupPurchase() {
                return groupPurchase;
            }

            public void setGroupPurchase(String groupPurchase) {
                this.groupPurchase = groupPurchase;
            }
        }
    }
}
