/*
 * Models the login reply: a status code, a message and a LoginItem with the member's fields. Only
 * LoginItem is Serializable, so it can be put into an Intent on its own while the outer reply
 * cannot.
 */
package com.pelteria.login.bean;

import java.io.Serializable;

/**
 * 登录返回：wxlogin / bindPhone
 */
public class LoginBean {
    /**
     * The status of the reply, kept apart from the member data.
     */
    private int code;
    private String message;
    /**
     * Stays null unless a value is set, for example when a reply carries no member data.
     */
    private LoginItem data;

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

    public LoginItem getData() {
        return data;
    }

    public void setData(LoginItem data) {
        this.data = data;
    }

    /**
     * 会员信息，经 Intent 传给 WxLoginActivity（"LoginData"）
     */
    public static class LoginItem implements Serializable {
        private String id;//会员ID
        private String nickname;//昵称
        private String phone;//手机号
        private String icon;//头像
        private String weChatLid;//微信openId

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getPhone() {
            return phone;
        }

        public void setPhone(String phone) {
            this.phone = phone;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getWeChatLid() {
            return weChatLid;
        }

        public void setWeChatLid(String weChatLid) {
            this.weChatLid = weChatLid;
        }
    }
}
