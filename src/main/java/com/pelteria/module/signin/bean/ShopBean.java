/*
 * Maps the points-shop reply as an int code, a message and a single Shop_M in data. Each keeps
 * whatever was set, and data is null until set.
 */
package com.pelteria.module.signin.bean;

/**
 * 积分商城（integralShop）的返回
 */
public class ShopBean {
    private int code;
    private String message;
    private Shop_M data;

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

    public Shop_M getData() {
        return data;
    }

    public void setData(Shop_M data) {
        this.data = data;
    }
}
