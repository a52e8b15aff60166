/*
 * Maps the search-history reply as a code, a message and one SearchM in data, which carries both
 * keyword lists. data is null until set.
 */
package com.pelteria.module.product.bean.search;

/**
 * 搜索记录与热词（showHistory）的返回
 */
public class SearchBean {
    private int code;
    private String message;
    private SearchM data;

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

    public SearchM getData() {
        return data;
    }

    public void setData(SearchM data) {
        this.data = data;
    }
}
