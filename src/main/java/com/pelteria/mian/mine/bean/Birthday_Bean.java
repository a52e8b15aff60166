/*
 * Models the birthday coupon reply: code and message give the outcome, and data is one Birthday_M.
 * It holds the coupon's name, its amount and minimum spend as double, and a validity window given
 * as two timestamp strings.
 */
package com.pelteria.mian.mine.bean;

/**
 * 生日优惠券 (getBirthday)
 */
public class Birthday_Bean {

    private int code;
    private String message;
    /**
     * A single coupon object, not a list; it is null when the reply carries none.
     */
    private Birthday_M data;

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

    public Birthday_M getData() {
        return data;
    }

    public void setData(Birthday_M data) {
        this.data = data;
    }

    public static class Birthday_M {
        // 优惠券名称
        private String name;
        // 金额
        private double amount;
        // 使用门槛
        private double minPoint;
        // 有效期 (毫秒时间戳)
        private String startTime;
        /**
         * Uses the same millisecond-timestamp text as startTime. Parse both to long before
         * comparing: a coupon is current when startTime <= now <= endTime.
         */
        private String endTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public double getAmount() {
            return amount;
        }

        public void setAmount(double amount) {
            this.amount = amount;
        }

        /**
         * With amount 10.0 and minPoint 100.0, the coupon applies once the order reaches 100.
         */
        public double getMinPoint() {
            return minPoint;
        }

        public void setMinPoint(double minPoint) {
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
    }
}
