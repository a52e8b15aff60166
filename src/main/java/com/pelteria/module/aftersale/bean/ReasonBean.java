/*
 * Wraps the after-sale reason reply: code and message give the outcome, and data is a list whose
 * entries carry only a display name.
 */
package com.pelteria.module.aftersale.bean;

import java.util.List;

/**
 * 售后原因列表（getReasonList 返回）
 */
public class ReasonBean {
    private int code;
    private String message;
    private List<ReasonList> data;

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

    public List<ReasonList> getData() {
        return data;
    }

    public void setData(List<ReasonList> data) {
        this.data = data;
    }

    /**
     * One reason, holding only its name; there is no id, so a chosen reason is known by its text.
     */
    public static class ReasonList {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
