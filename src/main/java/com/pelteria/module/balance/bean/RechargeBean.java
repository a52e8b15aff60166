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
        private String id;
        private long createTime;
        private double amount;
        private String rechargeSn;
        private String userId;
        private String userName;
        private int status;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public long getCreateTime() {
            return createTime;
        }

        public void setCreateTime(long createTime) {
            this.createTime = createTime;
        }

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

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

    }
}
