/*
 * Holds Gson's parse of a flash-sale product list. Each item carries product identity, two prices
 * as text, a count and its session window.
 */
package com.pelteria.module.limited.bean;

import java.util.List;

/**
 * 限时购商品列表（getLimitedList 返回）
 */
public class LimitedBean {
    private int code;
    private String message;
    /**
     * null if the reply has no data key, so callers check it before building a list.
     */
    private List<Limited_M> data;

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

    public List<Limited_M> getData() {
        return data;
    }

    public void setData(List<Limited_M> data) {
        this.data = data;
    }

    /**
     * 一件限时购商品；场次起止时间为 HH:mm:ss
     */
    public static class Limited_M {
        /**
         * Kept as text. Pass it unchanged when opening the product.
         */
        private String productId;
        private String productName;
        private String productPic;
        /**
         * Prices stay as server text. Comparing discountPrice with productPrice needs both parsed,
         * for example "9.9" and "19.9" as BigDecimal, because string order is not numeric order.
         */
        private String discountPrice;
        private String productPrice;
        /**
         * The only numeric field. An absent key leaves 0.
         */
        private int flashPromotionCount;
        /**
         * Zero-padded HH:mm:ss text orders correctly with compareTo: "09:30:00" sorts before
         * "10:00:00". An unpadded "9:30:00" would sort after it.
         */
        private String promotionSessionStartTime;
        private String promotionSessionEndTime;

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

        public String getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(String discountPrice) {
            this.discountPrice = discountPrice;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public int getFlashPromotionCount() {
            return flashPromotionCount;
        }

        public void setFlashPromotionCount(int flashPromotionCount) {
            this.flashPromotionCount = flashPromotionCount;
        }

        public String getPromotionSessionStartTime() {
            return promotionSessionStartTime;
        }

        public void setPromotionSessionStartTime(String promotionSessionStartTime) {
            this.promotionSessionStartTime = promotionSessionStartTime;
        }

        public String getPromotionSessionEndTime() {
            return promotionSessionEndTime;
        }

        public void setPromotionSessionEndTime(String promotionSessionEndTime) {
            this.promotionSessionEndTime = promotionSessionEndTime;
        }
    }
}
