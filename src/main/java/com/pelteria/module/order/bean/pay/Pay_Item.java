/*
 * Two values read from data: orderSn as text and orderCountAmount as a double, which stays 0.0 if
 * never set.
 */
package com.pelteria.module.order.bean.pay;

/**
 * 新订单的编号和应付金额
 */
public class Pay_Item {
    private String orderSn;
    private double orderCountAmount;

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public double getOrderCountAmount() {
        return orderCountAmount;
    }

    public void setOrderCountAmount(double orderCountAmount) {
        this.orderCountAmount = orderCountAmount;
    }
}
