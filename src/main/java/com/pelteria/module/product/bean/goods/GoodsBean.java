/*
 * Wraps the product-detail response as code, message and one GoodsItem.
 */
package com.pelteria.module.product.bean.goods;

/**
 * 商品详情（getproduct）的返回
 */
public class GoodsBean {
    private int code;
    private String message;
    /**
     * Null unless filled; code stays 0 when never set.
     */
    private GoodsItem data;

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

    public GoodsItem getData() {
        return data;
    }

    public void setData(GoodsItem data) {
        this.data = data;
    }
}
