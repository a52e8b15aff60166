/*
 * Holds the checkout response: code, message and a PayOrder_Item in data.
 */
package com.pelteria.module.order.bean.pay;

import java.io.Serializable;

/**
 * 结算数据（getorder、buynow 返回），随 Intent 传给 PayOrderActivity
 */
public class PayOrder_Bean implements Serializable {
    private int code;
    private String message;
    /**
     * Serializing this bean also serializes data, so PayOrder_Item has to be Serializable too or
     * writing it fails with NotSerializableException.
     */
    private PayOrder_Item data;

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

    public PayOrder_Item getData() {
        return data;
    }

    public void setData(PayOrder_Item data) {
        this.data = data;
    }
}
