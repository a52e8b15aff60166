/*
 * Carries the avatar-upload reply as three flat fields with no nested data object, and uses msg
 * rather than message for its text.
 */
package com.pelteria.module.userinfo.bean;

/**
 * 头像上传的返回：code 0 为成功，url 为图片地址。
 */
public class IconBean {
    private int code;
    private String msg;
    private String url;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

}
