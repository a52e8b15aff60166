/*
 * Wraps the check-in reply as a code, a message and one Sign_M in data. All check-in details are
 * inside that object, which is null until set.
 */
package com.pelteria.module.signin.bean;

/**
 * 本月签到记录（checkInList）的返回
 */
public class SignBean {
    private int code;
    private String message;
    private Sign_M data;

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

    public Sign_M getData() {
        return data;
    }

    public void setData(Sign_M data) {
        this.data = data;
    }
}
