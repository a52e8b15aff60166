/*
 * Holds a single-order response with the same code and message layout as the list response, but
 * data is one OrderList instead of a list.
 */
package com.pelteria.module.order.bean.order;

/**
 * 订单详情（getOrderBySn、getOrderById 返回）
 */
public class OrderDetailBean {
    private int code;
    private String message;
    /**
     * Null until set or filled from a response.
     */
    private OrderList data;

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

    public OrderList getData() {
        return data;
    }

    public void setData(OrderList data) {
        this.data = data;
    }
}
