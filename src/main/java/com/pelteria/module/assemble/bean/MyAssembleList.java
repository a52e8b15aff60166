/*
 * Models the "my group buys" list reply, with one MyAssembleList_M per order the user joined. Each
 * row carries the order id and the group values groupSn and groupId, plus the state and end time
 * as Strings and the paid amount. The ordered goods sit two levels down, under
 * orderItem.orderItems, as GoodsList entries shared with the order module.
 */
package com.pelteria.module.assemble.bean;

import com.pelteria.module.order.bean.order.GoodsList;
import java.util.List;

/**
 * 我的拼团列表 groupList 的返回。
 */
public class MyAssembleList {
    private int code;
    private String message;
    /**
     * Null when the reply has no data; check it before iterating.
     */
    private List<MyAssembleList_M> data;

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

    public List<MyAssembleList_M> getData() {
        return data;
    }

    public void setData(List<MyAssembleList_M> data) {
        this.data = data;
    }

    /**
     * 我的拼团一行：id 为订单 id，orderGroupState "0" 拼团中 "1" 成功 "2" 失败，groupEndTime 结束时间（毫秒）。
     */
    public static class MyAssembleList_M {
        private String id;
        private String groupSn;
        /**
         * A separate value from id, which is the order id; don't use one in place of the other.
         */
        private String groupId;
        /**
         * A String here but an int in OmsOrderGroup, so parse it (for example "3" to 3) before
         * comparing it with the detail's count.
         */
        private String groupPurchase;
        /**
         * The value is text, not an int, so test it with "2".equals(...) style checks.
         */
        private String orderGroupState;
        private String groupEndTime;
        /**
         * Kept as text such as "0.01"; parse it before adding amounts.
         */
        private String payAmount;
        private OrderItem orderItem;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getGroupSn() {
            return groupSn;
        }

        public void setGroupSn(String groupSn) {
            this.groupSn = groupSn;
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

        public String getOrderGroupState() {
            return orderGroupState;
        }

        public void setOrderGroupState(String orderGroupState) {
            this.orderGroupState = orderGroupState;
        }

        public String getGroupEndTime() {
            return groupEndTime;
        }

        public void setGroupEndTime(String groupEndTime) {
            this.groupEndTime = groupEndTime;
        }

        public String getPayAmount() {
            return payAmount;
        }

        public void setPayAmount(String payAmount) {
            this.payAmount = payAmount;
        }

        public OrderItem getOrderItem() {
            return orderItem;
        }

        public void setOrderItem(OrderItem orderItem) {
            this.orderItem = orderItem;
        }

        /**
         * 订单里的商品。
         */
        public static class OrderItem {
            /**
             * Goods are reached through getOrderItem().getOrderItems(), and either level can be
             * null.
             */
            private List<GoodsList> orderItems;

            public List<GoodsList> getOrderItems() {
                return orderItems;
            }

            public void setOrderItems(List<GoodsList> orderItems) {
                this.orderItems = orderItems;
            }

        }
    }
}
