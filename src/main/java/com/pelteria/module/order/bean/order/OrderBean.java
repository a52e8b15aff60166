/*
 * Holds the order-list response as an int code, a message and one OrderList per order; no value is
 * checked here.
 */
package com.pelteria.module.order.bean.order;

import java.util.List;

/**
 * 订单列表（orderlist 返回）
 */
public class OrderBean {
    private int code;
    private String message;
    /**
     * Null when the response carries no data, since nothing initializes it.
     */
    private List<OrderList> data;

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

    public List<OrderList> getData() {
        return data;
    }

    public void setData(List<OrderList> data) {
        this.data = data;
    }
}
