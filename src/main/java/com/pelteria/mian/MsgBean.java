/*
 * Models a reply that carries only a status code and a message, for calls whose result needs no
 * data.
 */
package com.pelteria.mian;

/**
 * 只读 code 与 message 的返回
 */
public class MsgBean {
    private int code;
    private String message;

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
}
