/*
 * Holds one order as the order endpoints deliver it: identifiers, status, time and payment fields,
 * receiver and shipping data, and its goods. Items can arrive in two places, nested as
 * orderItem.orderItems or flat as omsOrderItems, both typed as GoodsList. Nothing here copies one
 * list into the other or computes any value.
 */
package com.pelteria.module.order.bean.order;

import java.util.List;

/**
 * 一个订单；status：0 待付款，1 待发货，2 配送中，3 已完成，4 已关闭，5 无效订单
 */
public class OrderList {
    private String id;
    private String orderSn;
    /**
     * Kept as a String, so the status codes have to be compared as text, e.g. "3" rather than 3.
     */
    private String status;
    /**
     * createTime is raw text; no parsing or formatting happens in this class.
     */
    private String createTime;
    private String payType;
    /**
     * totalAmount and payAmount are doubles that default to 0.0; this class does not relate them
     * to each other or to item prices.
     */
    private double totalAmount;
    private double payAmount;
    private String receiverName;
    private String receiverPhone;
    private String address;
    private String deliveryCompany;
    /**
     * Both delivery fields stay null unless the response or a setter supplies them.
     */
    private String deliverySn;
    /**
     * A wrapper whose only content is the orderItems list; the wrapper and its list can each be
     * null independently.
     */
    private OrderItem orderItem;
    private List<GoodsList> omsOrderItems;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOrderSn() {
        return orderSn;
    }

    public void setOrderSn(String orderSn) {
        this.orderSn = orderSn;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public double getTotalAmount() {
        return totalAmount;
    }

    public void setTotalAmount(double totalAmount) {
        this.totalAmount = totalAmount;
    }

    public double getPayAmount() {
        return payAmount;
    }

    public void setPayAmount(double payAmount) {
        this.payAmount = payAmount;
    }

    public String getReceiverName() {
        return receiverName;
    }

    public void setReceiverName(String receiverName) {
        this.receiverName = receiverName;
    }

    public String getReceiverPhone() {
        return receiverPhone;
    }

    public void setReceiverPhone(String receiverPhone) {
        this.receiverPhone = receiverPhone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getDeliveryCompany() {
        return deliveryCompany;
    }

    public void setDeliveryCompany(String deliveryCompany) {
        this.deliveryCompany = deliveryCompany;
    }

    public String getDeliverySn() {
        return deliverySn;
    }

    public void setDeliverySn(String deliverySn) {
        this.deliverySn = deliverySn;
    }

    public OrderItem getOrderItem() {
        return orderItem;
    }

    public void setOrderItem(OrderItem orderItem) {
        this.orderItem = orderItem;
    }

    public List<GoodsList> getOmsOrderItems() {
        return omsOrderItems;
    }

    public void setOmsOrderItems(List<GoodsList> omsOrderItems) {
        this.omsOrderItems = omsOrderItems;
    }

    /**
     * Matches an object holding a single orderItems array; being static, it can be created without
     * an enclosing OrderList.
     */
    public static class OrderItem {
        private List<GoodsList> orderItems;

        public List<GoodsList> getOrderItems() {
            return orderItems;
        }

        public void setOrderItems(List<GoodsList> orderItems) {
            this.orderItems = orderItems;
        }
    }
}
