/*
 * Serializable data holder for an order-confirmation payload. It carries the account balance,
 * group fields, cart items, delivery addresses, coupons, computed amounts and an integration
 * setting. Values only move in and out through getters and setters, and nothing is computed here,
 * so the totals in CalcAmount are whatever was filled in. The nested CalcAmount and
 * IntegrationSetting classes are also Serializable.
 */
package com.pelteria.module.order.bean.pay;

import com.pelteria.module.address.bean.Address_item;

import java.io.Serializable;
import java.util.List;

public class PayOrder_Item  implements Serializable {
    /**
     * Money held as a double, like the amounts in CalcAmount, while both group fields are plain
     * strings.
     */
    private double  balance;
    private String groupId;
    private String groupPurchase;
    public double getBalance() {
        return balance;
    }

    public void setBalance(double balance) {
        this.balance = balance;
    }

    public String getGroupId() {
        return groupId;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public String getGroupPurchase() {
        return groupPurchase;
    }

    public void setGroupPurchase(String groupPurchase) {
        this.groupPurchase = groupPurchase;
    }

    public List<Goods_Order> getCartPromotionItemList() {
        return cartPromotionItemList;
    }

    public void setCartPromotionItemList(List<Goods_Order> cartPromotionItemList) {
        this.cartPromotionItemList = cartPromotionItemList;
    }

    public List<Address_item> getMemberReceiveAddressList() {
        return memberReceiveAddressList;
    }

    public void setMemberReceiveAddressList(List<Address_item> memberReceiveAddressList) {
        this.memberReceiveAddressList = memberReceiveAddressList;
    }

    public List<Coupon_item> getCouponHistoryDetailList() {
        return couponHistoryDetailList;
    }

    public void setCouponHistoryDetailList(List<Coupon_item> couponHistoryDetailList) {
        this.couponHistoryDetailList = couponHistoryDetailList;
    }

    public CalcAmount getCalcAmount() {
        return calcAmount;
    }

    public void setCalcAmount(CalcAmount calcAmount) {
        this.calcAmount = calcAmount;
    }

    /**
     * Getters return these lists as held, with no copy, so changes made by callers show up here.
     * Each list stays null until it is set, so callers check before iterating.
     */
    private List<Goods_Order> cartPromotionItemList;
    private List<Address_item> memberReceiveAddressList;
    private List<Coupon_item> couponHistoryDetailList;

    /**
     * Null until setCalcAmount is called.
     */
    private CalcAmount calcAmount;
    /**
     * A non-static inner class, so each instance belongs to an enclosing PayOrder_Item. Its four
     * amounts are independent fields, with no check that they add up.
     */
    public class CalcAmount implements Serializable {
        private double totalAmount;

        public double getTotalAmount() {
            return totalAmount;
        }

        public void setTotalAmount(double totalAmount) {
            this.totalAmount = totalAmount;
        }

        public double getFreightAmount() {
            return freightAmount;
        }

        public void setFreightAmount(double freightAmount) {
            this.freightAmount = freightAmount;
        }

        public double getPromotionAmount() {
            return promotionAmount;
        }

        public void setPromotionAmount(double promotionAmount) {
            this.promotionAmount = promotionAmount;
        }

        public double getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(double payAmount) {
            this.payAmount = payAmount;
        }

        private double freightAmount;

        private double promotionAmount;

        private double payAmount;





    }

    /**
     * Held as a String rather than a number, unlike balance.
     */
    private String memberIntegration;

    private IntegrationSetting integrationConsumeSetting;

    /**
     * Every setting is held as a String, including the per-amount and per-order values, so callers
     * parse them before doing arithmetic. Like CalcAmount, it is a non-static inner class that
     * implements Serializable.
     */
    public class IntegrationSetting implements Serializable {
        private String id;

        private String deductionPerAmount;

        private String maxPercentPerOrder;

        private String useUnit;

        private String couponStatus;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getDeductionPerAmount() {
            return deductionPerAmount;
        }

        public void setDeductionPerAmount(String deductionPerAmount) {
            this.deductionPerAmount = deductionPerAmount;
        }

        public String getMaxPercentPerOrder() {
            return maxPercentPerOrder;
        }

        public void setMaxPercentPerOrder(String maxPercentPerOrder) {
            this.maxPercentPerOrder = maxPercentPerOrder;
        }

        public String getUseUnit() {
            return useUnit;
        }

        public void setUseUnit(String useUnit) {
            this.useUnit = useUnit;
        }

        public String getCouponStatus() {
            return couponStatus;
        }

        public void setCouponStatus(String couponStatus) {
            this.couponStatus = couponStatus;
        }
    }


}
