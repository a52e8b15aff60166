/*
 * Maps the spec reply as a code, a message and one Spec_Item per SKU. Each item carries three
 * prices and a stock as strings, plus up to three spec values in sp1, sp2 and sp3. Nothing here
 * says which spec each slot belongs to.
 */
package com.pelteria.module.product.bean.spec;

import java.util.List;

/**
 * 商品规格（getspecs）的返回：每个 SKU 的价格、库存及规格值 sp1~sp3
 */
public class SpecBean {
    private int code;
    private String message;
    /**
     * Null until set. An empty list means the reply held no SKU.
     */
    private List<Spec_Item> data;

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

    public List<Spec_Item> getData() {
        return data;
    }

    public void setData(List<Spec_Item> data) {
        this.data = data;
    }

    /**
     * 一个 SKU
     */
    public static class Spec_Item {
        private String id;
        private String skuCode;
        /**
         * price, spikePrice and groupPrice are separate strings. Choosing which one to show, and
         * parsing it to a number, is left to whoever reads this bean.
         */
        private String price;
        /** 限时抢购价 */
        private String spikePrice;
        /** 拼团价 */
        private String groupPrice;
        /**
         * stock is a string as well, so a sold-out test such as comparing with zero needs
         * Integer.parseInt first, and that call throws on null or non-digit text.
         */
        private String stock;
        /**
         * There are exactly three slots, so a product with more than three specs cannot be
         * represented here.
         */
        private String sp1;
        private String sp2;
        private String sp3;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getSpikePrice() {
            return spikePrice;
        }

        public void setSpikePrice(String spikePrice) {
            this.spikePrice = spikePrice;
        }

        public String getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(String groupPrice) {
            this.groupPrice = groupPrice;
        }

        public String getStock() {
            return stock;
        }

        public void setStock(String stock) {
            this.stock = stock;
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
    }
}
