/*
 * Holds the order-creation response as code, message and a Pay_Item. Unlike the checkout bean it
 * is not Serializable, so it cannot go into an Intent as a Serializable extra.
 */
package com.pelteria.module.order.bean.pay;

/**
 * 下单结果（creatorder 返回）
 */
public class Pay_Bean {
    private int code;
    private String message;
    private Pay_Item data;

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

    public Pay_Item getData() {
        return data;
    }

    public void setData(Pay_Item data) {
        this.data = data;
    }
}
