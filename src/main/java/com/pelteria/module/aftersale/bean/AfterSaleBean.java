/*
 * Wraps the after-sale list reply: code and message give the outcome, and data is a list of
 * AfterSaleUp entries, the same type used when submitting an application. data may be null when
 * the reply has none.
 */
package com.pelteria.module.aftersale.bean;

import java.util.List;

/**
 * 售后申请列表（getapplyList 返回）
 */
public class AfterSaleBean {
    private int code;
    private String message;
    private List<AfterSaleUp> data;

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

    public List<AfterSaleUp> getData() {
        return data;
    }

    public void setData(List<AfterSaleUp> data) {
        this.data = data;
    }
}
