/*
 * Holds Gson's parse of a balance reply: a code and message, plus data carrying the balance text
 * and its detail lines. Gson fills each field from the JSON key with the same name.
 */
package com.pelteria.module.balance.bean;

import java.util.List;

/**
 * 余额及明细 getBalanceRechargeLog 的返回。
 */
public class BalanceBean {
    /**
     * Left at 0 when the key is absent, because Gson keeps the default value for missing keys.
     */
    private int code;
    private String message;
    private BalanceM data;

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

    public BalanceM getData() {
        return data;
    }

    public void setData(BalanceM data) {
        this.data = data;
    }

    /**
     * 余额与明细。
     */
    public static class BalanceM {
        /**
         * Kept as the server's text, so it must be parsed before any arithmetic.
         */
        private String balance;
        /**
         * null when the key is absent, so callers check for null before iterating.
         */
        private List<listM> balanceList;

        public String getBalance() {
            return balance;
        }

        public void setBalance(String balance) {
            this.balance = balance;
        }

        public List<listM> getBalanceList() {
            return balanceList;
        }

        public void setBalanceList(List<listM> balanceList) {
            this.balanceList = balanceList;
        }

        /**
         * 余额明细：type 0 为收入；余额提现的 status 0 待审核 1 已通过 2 已退回。
         */
        public static class listM {
            /**
             * A String like the balance, so "12.50" stays exactly as sent.
             */
            private String amount;
            private String remark;
            /**
             * An absent key leaves 0, which reads the same as the value 0 described in the class
             * comment.
             */
            private int type;
            private long createTime;
            /**
             * Also defaults to 0 when absent, so a line without status shows as 待审核.
             */
            private int status;
            private String reviewerRemark;

            public String getAmount() {
                return amount;
            }

            public void setAmount(String amount) {
                this.amount = amount;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }

            public int getType() {
                return type;
            }

            public void setType(int type) {
                this.type = type;
            }

            public long getCreateTime() {
                return createTime;
            }

            public void setCreateTime(long createTime) {
                this.createTime = createTime;
            }

            public int getStatus() {
                return status;
            }

            public void setStatus(int status) {
                this.status = status;
            }

            public String getReviewerRemark() {
                return reviewerRemark;
            }

            public void setReviewerRemark(String reviewerRemark) {
                this.reviewerRemark = reviewerRemark;
            }

        }
    }
}
