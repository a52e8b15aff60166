/*
 * Wraps the address list reply: code and message give the outcome, and data holds one Address_item
 * per saved address. data may be null when the reply has none, so check it before using size().
 */
package com.pelteria.module.address.bean;

import java.util.List;

/**
 * 收货地址列表（getaddress 返回）
 */
public class Address_Bean {
    private int code;
    private String message;
    private List<Address_item> data;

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

    public List<Address_item> getData() {
        return data;
    }

    public void setData(List<Address_item> data) {
        this.data = data;
    }
}
