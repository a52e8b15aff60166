/*
 * Holds Gson's parse of a coupon-list reply: code, message and a list of coupons whose values all
 * stay as server text.
 */
package com.pelteria.module.coupon.bean;

import java.util.List;

/**
 * 优惠券列表（allcouponList、getcouponlist 返回）；useStatus 为空表示尚未领取
 */
public class CouponBean {
    private int code;
    private String message;
    /**
     * null when the reply has no data key, and empty when the array is empty.
     */
    private List<CouponList> data;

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

    public List<CouponList> getData() {
        return data;
    }

    public void setData(List<CouponList> data) {
        this.data = data;
    }

    /**
     * Static so Gson can create it without an enclosing CouponBean.
     */
    public static class CouponList {
        private String id;
        private String name;
        /**
         * Text, not a number, so compare or add it only after parsing, for example new
         * BigDecimal(amount).
         */
        private String amount;
        /**
         * Also text. Checking an order total against it needs the same parsing as amount.
         */
        private String minPoint;
        private String startTime;
        private String endTime;
        /**
         * Gson leaves this null when the key is missing and sets "" when the value is empty. Code
         * testing for "not yet claimed" has to accept both.
         */
        private String useStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getAmount() {
            return amount;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getMinPoint() {
            return minPoint;
        }

        public void setMinPoint(String minPoint) {
            this.minPoint = minPoint;
        }

        public String getStartTime() {
            return startTime;
        }

        public void setStartTime(String startTime) {
            this.startTime = startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        public String getUseStatus() {
            return useStatus;
        }

        public void setUseStatus(String useStatus) {
            this.useStatus = useStatus;
        }
    }
}
