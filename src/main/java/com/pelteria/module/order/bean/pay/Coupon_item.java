/*
 * Describes one coupon a member owns: its id, its use state and a nested Coupon with name, amount,
 * minPoint and validity times. Both classes implement Serializable so the whole object graph can
 * be passed in serialized form; the nested class has to stay Serializable or serializing the outer
 * one fails.
 */
package com.pelteria.module.order.bean.pay;

import java.io.Serializable;

/**
 * 会员持有的一张优惠券（结算时可用）；coupon 为券的内容
 */
public class Coupon_item implements Serializable {
    private String couponId;
    /**
     * useStatus is a raw String; none of its values are checked here.
     */
    private String useStatus;
    private Coupon coupon;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getUseStatus() {
        return useStatus;
    }

    public void setUseStatus(String useStatus) {
        this.useStatus = useStatus;
    }

    public Coupon getCoupon() {
        return coupon;
    }

    public void setCoupon(Coupon coupon) {
        this.coupon = coupon;
    }

    public static class Coupon implements Serializable {
        private String name;
        /**
         * amount and minPoint are Strings, so any arithmetic or comparison with them needs parsing
         * first.
         */
        private String amount;
        private String minPoint;
        /**
         * startTime and endTime are kept as text with no parsing.
         */
        private String startTime;
        private String endTime;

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
    }
}
