/*
 * Models the group-buy detail reply. data combines three parts: the product (PmsProduct), the
 * current members (a list of GroupPeople_M) and the group's state (OmsOrderGroup). Member entries
 * feed AssemblePeopleAdapter, which draws an entry whose id is "000" as the default head, so open
 * slots sit in the same list as real members. The types differ between parts: the group counts are
 * int, while state and endTime are String.
 */
package com.pelteria.module.assemble.bean;

import java.util.List;

/**
 * 拼团详情 groupDetails 的返回。
 */
public class MyAssembleBean {
    private int code;
    private String message;
    /**
     * Null when the reply has no data object; check it before reaching pmsProduct, member or
     * omsOrderGroup.
     */
    private MyAssemble_M data;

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

    public MyAssemble_M getData() {
        return data;
    }

    public void setData(MyAssemble_M data) {
        this.data = data;
    }

    /**
     * 拼团详情 groupDetails 的 data。
     */
    public static class MyAssemble_M {
        private PmsProduct pmsProduct;
        private List<GroupPeople_M> member;
        private OmsOrderGroup omsOrderGroup;

        public PmsProduct getPmsProduct() {
            return pmsProduct;
        }

        public void setPmsProduct(PmsProduct pmsProduct) {
            this.pmsProduct = pmsProduct;
        }

        public List<GroupPeople_M> getMember() {
            return member;
        }

        public void setMember(List<GroupPeople_M> member) {
            this.member = member;
        }

        public OmsOrderGroup getOmsOrderGroup() {
            return omsOrderGroup;
        }

        public void setOmsOrderGroup(OmsOrderGroup omsOrderGroup) {
            this.omsOrderGroup = omsOrderGroup;
        }

        /**
         * 拼团商品；albumPics 为逗号分隔的图片地址。
         */
        public static class PmsProduct {
            private String pic;
            private String name;
            private String subTitle;
            /**
             * For example, "a.jpg,b.jpg".split(",") yields two addresses. Check for null before
             * splitting.
             */
            private String albumPics;

            public String getPic() {
                return pic;
            }

            public void setPic(String pic) {
                this.pic = pic;
            }

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getSubTitle() {
                return subTitle;
            }

            public void setSubTitle(String subTitle) {
                this.subTitle = subTitle;
            }

            public String getAlbumPics() {
                return albumPics;
            }

            public void setAlbumPics(String albumPics) {
                this.albumPics = albumPics;
            }

        }

        /**
         * 参团成员（头像 icon）；id 为 "000" 的是详情页补上的空位。
         */
        public static class GroupPeople_M {
            /**
             * Compared as text with "000", so placeholder entries need exactly that string, not a
             * number.
             */
            private String id;
            private String icon;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getIcon() {
                return icon;
            }

            public void setIcon(String icon) {
                this.icon = icon;
            }

        }

        /**
         * 团的状态：groupPurchase 成团人数，groupPeopleNum 还差人数，state "0" 拼团中 "1" 成功 "2" 失败，endTime 结束时间（毫秒）。
         */
        public static class OmsOrderGroup {
            /**
             * A plain int, unlike the String groupPurchase in MyAssembleList_M; a value never set
             * stays at the int default 0.
             */
            private int groupPurchase;
            private int groupPeopleNum;
            /**
             * Held as a String, so test it with "1".equals(state) rather than against an int.
             */
            private String state;
            /**
             * Millisecond text: parse it to long and subtract the current time to get the time
             * left. An end 60000 ms after now leaves one minute.
             */
            private String endTime;

            public int getGroupPurchase() {
                return groupPurchase;
            }

            public void setGroupPurchase(int groupPurchase) {
                this.groupPurchase = groupPurchase;
            }

            public int getGroupPeopleNum() {
                return groupPeopleNum;
            }

            public void setGroupPeopleNum(int groupPeopleNum) {
                this.groupPeopleNum = groupPeopleNum;
            }

            public String getState() {
                return state;
            }

            public void setState(String state) {
                this.state = state;
            }

            public String getEndTime() {
                return endTime;
            }

            public void setEndTime(String endTime) {
                this.endTime = endTime;
            }

        }
    }
}
