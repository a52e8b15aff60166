/*
 * Wraps the group-buy product list reply. AssembleConnection fills it with Gson from the response
 * text, so each field name must match a key in the JSON. Renaming a field without its key, or the
 * reverse, leaves that field null and raises no error.
 */
package com.pelteria.module.assemble.bean;

import java.util.List;

/**
 * 拼团商品列表 groupProduct 的返回：code 200 为成功，data 为商品列表。
 */
public class AssembleBean {
    private int code;
    private String message;
    /**
     * Null when the reply has no data key. The offline sample in AssembleConnection gives one
     * entry: productId "269", groupPrice "0.01", productPrice "0.02".
     */
    private List<Assemble_M> data;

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

    public List<Assemble_M> getData() {
        return data;
    }

    public void setData(List<Assemble_M> data) {
        this.data = data;
    }

    /**
     * 拼团商品。productId 和 groupPurchase 以 String 放进 Intent，由 getStringExtra 读回。
     */
    public static class Assemble_M {
        private String productId;
        private String productName;
        private String productPic;
        /**
         * Both prices are Strings, so showing the saving means parsing them: "0.02" minus "0.01"
         * gives 0.01.
         */
        private String groupPrice;
        private String productPrice;
        /**
         * Quoted as "2" in the sample reply, so it stays a String here.
         */
        private String groupPurchase;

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

        public String getGroupPrice() {
            return groupPrice;
        }

        public void setGroupPrice(String groupPrice) {
            this.groupPrice = groupPrice;
        }

        public String getProductPrice() {
            return productPrice;
        }

        public void setProductPrice(String productPrice) {
            this.productPrice = productPrice;
        }

        public String getGroupPurchase() {
            return groupPurchase;
        }

        public void setGroupPurchase(String groupPurchase) {
            this.groupPurchase = groupPurchase;
        }

    }
}
