/*
 * Models a product-list reply: code and message give the outcome, and data is a flat list of
 * Recommend_M rows. Each row has an id, name, picture, subtitle, price and original price. Every
 * field is a String, so a price such as "59.00" has to be parsed before it is compared or summed.
 */
package com.pelteria.mian.home.bean;

import java.util.List;

/**
 * 推荐商品列表 (homerecommend, 也用于分类商品和搜索结果)
 */
public class Home_Recommend {

    private int code;
    private String message;
    /**
     * May be null when the reply has no data, so guard before calling size() or iterating.
     */
    private List<Recommend_M> data;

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

    public List<Recommend_M> getData() {
        return data;
    }

    public void setData(List<Recommend_M> data) {
        this.data = data;
    }

    public static class Recommend_M {
        private String id;
        private String name;
        private String pic;
        private String subTitle;
        private String price;
        /**
         * Kept alongside price, so showing a discount means parsing both; for example, price
         * "59.00" against originalPrice "79.00" gives 20.00 off.
         */
        private String originalPrice;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getPic() {
            return pic;
        }

        public void setPic(String pic) {
            this.pic = pic;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public void setSubTitle(String subTitle) {
            this.subTitle = subTitle;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getOriginalPrice() {
            return originalPrice;
        }

        public void setOriginalPrice(String originalPrice) {
            this.originalPrice = originalPrice;
        }
    }
}
