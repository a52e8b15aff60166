/*
 * Models the cart list reply: a status code, a message and a flat list of Cart_Item with no store
 * grouping of its own.
 */
package com.pelteria.mian.buycar.bean;

import java.util.List;

/**
 * 购物车列表返回：cartlist
 */
public class Cart_Bean {
    private int code;
    private String message;
    /**
     * Stays null unless a value is set.
     */
    private List<Cart_Item> data;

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

    public List<Cart_Item> getData() {
        return data;
    }

    public void setData(List<Cart_Item> data) {
        this.data = data;
    }
}
