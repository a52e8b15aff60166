/*
 * Holds the collect-list response: code, message and one CollectItem per entry.
 */
package com.pelteria.module.product.bean.collect;

import java.util.List;

/**
 * 收藏列表（collectlist）的返回
 */
public class CollectBean {
    private int code;
    private String message;
    /**
     * Null when unset; each element is the same class that is used as the add request body.
     */
    private List<CollectItem> data;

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

    public List<CollectItem> getData() {
        return data;
    }

    public void setData(List<CollectItem> data) {
        this.data = data;
    }
}
