/*
 * Plain holder for the values of one order submission: member and address ids, payment type,
 * integration use, group and coupon fields, and a single cart item. All fields are strings except
 * cartItem, and each stays null until its setter runs. Unlike PayOrder_Item, it does not implement
 * Serializable.
 */
package com.pelteria.module.order.bean.pay;

public class PayOrder_Up {

    private String  memberId;
    private String  memberReceiveAddressId;
    private String  payType;
    private String  useIntegration;
    private String  groupId;
    private String  groupPurchase;

    public String getCouponId() {
        return couponId;
    }

    public void setCouponId(String couponId) {
        this.couponId = couponId;
    }

    public String getCouponStatus() {
        return couponStatus;
    }

    public void setCouponStatus(String couponStatus) {
        this.couponStatus = couponStatus;
    }

    /**
     * The coupon fields sit between the accessors but work like the rest: plain get and set with
     * no validation.
     */
    private String couponId;

    private String couponStatus;



    public String getMemberId() {
        return memberId;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getMemberReceiveAddressId() {
        return memberReceiveAddressId;
    }

    public void setMemberReceiveAddressId(String memberReceiveAddressId) {
        this.memberReceiveAddressId = memberReceiveAddressId;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getUseIntegration() {
        return useIntegration;
    }

    public void setUseIntegration(String useIntegration) {
        this.useIntegration = useIntegration;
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

    public Goods_Order getCartItem() {
        return cartItem;
    }

    public void setCartItem(Goods_Order cartItem) {
        this.cartItem = cartItem;
    }

    /**
     * Holds a single Goods_Order, where PayOrder_Item keeps a list of them.
     */
    private Goods_Order cartItem;
}
