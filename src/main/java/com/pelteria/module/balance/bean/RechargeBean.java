/*
 * Holds Gson's parse of a recharge-order reply, with the order number and amount in data.
 */
package com.pelteria.module.balance.bean;

/**
 * 生成充值单 generateConfirmRecharge 的返回。
 */
public class RechargeBean {
    private int code;
    private String message;
    private RechargeM data;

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

    public RechargeM getData() {
        return data;
    }

    public void setData(RechargeM data) {
        this.data = data;
    }

    /**
     * 充值单：rechargeSn 为支付时的单号，amount 为元。
     */
    public static class RechargeM {
        /**
         * A double, unlike the String amounts in other beans. An absent key leaves 0.0.
         */
        private double amount;
        /**
         * null when the reply has no rechargeSn, so check it before starting a payment.
         */
        private String rechargeSn;

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        public String getRechargeSn() {
            return rechargeSn;
        }

        public void setRechargeSn(String rechargeSn) {
            this.rechargeSn = rechargeSn;
        }

    }
}
