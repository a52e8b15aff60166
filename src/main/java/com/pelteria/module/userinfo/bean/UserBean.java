/*
 * Maps the member-info reply as an int code, a message and one User_M holding profile, points,
 * wallet and coupon data. Each field is set on its own through its setter, so an unset field keeps
 * the Java default: null for strings, 0 for numbers and false for sign.
 */
package com.pelteria.module.userinfo.bean;

/**
 * 会员信息 getuser 的返回。
 */
public class UserBean {
    private int code;
    private String message;
    private User_M data;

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

    public User_M getData() {
        return data;
    }

    public void setData(User_M data) {
        this.data = data;
    }

    /**
     * 会员信息：gender "1" 男 "2" 女；isAliPayAccount 0 为未绑定支付宝；cardBalance 为充值卡得来、不可提现的余额。
     */
    public static class User_M {
        private String username;
        private String nickname;
        private String icon;
        /**
         * gender and birthday are strings, so the gender codes are compared as text, for example
         * "1".equals(gender), not as ints.
         */
        private String gender;
        private String birthday;
        /**
         * integration is a string while growth is an int, so only growth can be used in arithmetic
         * without parsing.
         */
        private String integration;
        private int growth;
        private String grade;
        private boolean sign;
        /**
         * balance and cardBalance are doubles, so sums of them can carry rounding tails such as
         * 0.30000000000000004. Money should be formatted to two decimals before it is shown.
         */
        private double balance;
        private double cardBalance;
        private int couponCount;
        /**
         * aliPayAccount is the account text and isAliPayAccount is a separate int flag. Nothing
         * here keeps the two consistent.
         */
        private String aliPayAccount;
        private int isAliPayAccount;

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public String getGender() {
            return gender;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getIntegration() {
            return integration;
        }

        public void setIntegration(String integration) {
            this.integration = integration;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public String getGrade() {
            return grade;
        }

        public void setGrade(String grade) {
            this.grade = grade;
        }

        public boolean isSign() {
            return sign;
        }

        public void setSign(boolean sign) {
            this.sign = sign;
        }

        public double getBalance() {
            return balance;
        }

        public void setBalance(double balance) {
            this.balance = balance;
        }

        public double getCardBalance() {
            return cardBalance;
        }

        public void setCardBalance(double cardBalance) {
            this.cardBalance = cardBalance;
        }

        public int getCouponCount() {
            return couponCount;
        }

        public void setCouponCount(int couponCount) {
            this.couponCount = couponCount;
        }

        public String getAliPayAccount() {
            return aliPayAccount;
        }

        public void setAliPayAccount(String aliPayAccount) {
            this.aliPayAccount = aliPayAccount;
        }

        public int getIsAliPayAccount() {
            return isAliPayAccount;
        }

        public void setIsAliPayAccount(int isAliPayAccount) {
            this.isAliPayAccount = isAliPayAccount;
        }

    }
}
