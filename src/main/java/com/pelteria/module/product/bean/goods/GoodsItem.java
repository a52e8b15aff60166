/*
 * Holds one product's detail: identity, texts, several price variants kept as Strings, the album
 * list, sale status, detail HTML, an optional buyer-said block, its attribute list and any running
 * group buys. Nested OrderGroup and Member describe each group and its members; nothing in these
 * classes computes, parses or validates a value.
 */
package com.pelteria.module.product.bean.goods;

import java.util.List;

/**
 * 商品详情
 */
public class GoodsItem {
    private String id;
    private String brandId;
    private String productCategoryId;
    private String name;
    private String pic;
    private String productSn;
    private String subTitle;
    /**
     * All four prices are Strings, so comparing or subtracting them needs parsing, e.g. "99" and
     * "129" give a saving of 30.
     */
    private String price;
    private String originalPrice;
    /** 限时抢购价 */
    private String discountPrice;
    /** 拼团价 */
    private String groupPrice;
    /** 相册图片，以逗号分隔 */
    private String albumPics;
    /** 0：已下架 */
    private int publishStatus;
    /**
     * Raw HTML markup as received; nothing here escapes or alters it.
     */
    private String detailHtml;
    /** 买家说：1 有，0 无 */
    private String buyerSaidStatus;
    /**
     * Nothing links these buyer-said fields to buyerSaidStatus here, so they can be filled or null
     * whatever its value.
     */
    private String buyerSaidUrl;
    private String buyerSaidName;
    private String buyerSaidTitle;
    private String buyerSaidDetail;
    /**
     * The list of GoodsM as delivered; null when unset.
     */
    private List<GoodsM> productAttribute;
    /** 正在进行的拼团 */
    private List<OrderGroup> orderGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBrandId() {
        return brandId;
    }

    public void setBrandId(String brandId) {
        this.brandId = brandId;
    }

    public String getProductCategoryId() {
        return productCategoryId;
    }

    public void setProductCategoryId(String productCategoryId) {
        this.productCategoryId = productCategoryId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPic() {
        return pic;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public String getProductSn() {
        return productSn;
    }

    public void setProductSn(String productSn) {
        this.productSn = productSn;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public void setSubTitle(String subTitle) {
        this.subTitle = subTitle;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getOriginalPrice() {
        return originalPrice;
    }

    public void setOriginalPrice(String originalPrice) {
        this.originalPrice = originalPrice;
    }

    public String getDiscountPrice() {
        return discountPrice;
    }

    public void setDiscountPrice(String discountPrice) {
        this.discountPrice = discountPrice;
    }

    public String getGroupPrice() {
        return groupPrice;
    }

    public void setGroupPrice(String groupPrice) {
        this.groupPrice = groupPrice;
    }

    /**
     * Returns the whole comma-joined string, e.g. "a.jpg,b.jpg" for two pictures; splitting it is
     * left to the caller.
     */
    public String getAlbumPics() {
        return albumPics;
    }

    public void setAlbumPics(String albumPics) {
        this.albumPics = albumPics;
    }

    /**
     * Being an int, it reads 0 when the response omits the key, which looks the same as the
     * off-shelf value.
     */
    public int getPublishStatus() {
        return publishStatus;
    }

    public void setPublishStatus(int publishStatus) {
        this.publishStatus = publishStatus;
    }

    public String getDetailHtml() {
        return detailHtml;
    }

    public void setDetailHtml(String detailHtml) {
        this.detailHtml = detailHtml;
    }

    /**
     * A String, so compare it with "1" rather than the number 1.
     */
    public String getBuyerSaidStatus() {
        return buyerSaidStatus;
    }

    public void setBuyerSaidStatus(String buyerSaidStatus) {
        this.buyerSaidStatus = buyerSaidStatus;
    }

    public String getBuyerSaidUrl() {
        return buyerSaidUrl;
    }

    public void setBuyerSaidUrl(String buyerSaidUrl) {
        this.buyerSaidUrl = buyerSaidUrl;
    }

    public String getBuyerSaidName() {
        return buyerSaidName;
    }

    public void setBuyerSaidName(String buyerSaidName) {
        this.buyerSaidName = buyerSaidName;
    }

    public String getBuyerSaidTitle() {
        return buyerSaidTitle;
    }

    public void setBuyerSaidTitle(String buyerSaidTitle) {
        this.buyerSaidTitle = buyerSaidTitle;
    }

    public String getBuyerSaidDetail() {
        return buyerSaidDetail;
    }

    public void setBuyerSaidDetail(String buyerSaidDetail) {
        this.buyerSaidDetail = buyerSaidDetail;
    }

    public List<GoodsM> getProductAttribute() {
        return productAttribute;
    }

    public void setProductAttribute(List<GoodsM> productAttribute) {
        this.productAttribute = productAttribute;
    }

    /**
     * Returns the same list instance the field holds, not a copy, so changes made through it
     * affect this item.
     */
    public List<OrderGroup> getOrderGroup() {
        return orderGroup;
    }

    public void setOrderGroup(List<OrderGroup> orderGroup) {
        this.orderGroup = orderGroup;
    }

    /**
     * 一个正在拼的团
     */
    public static class OrderGroup {
        /**
         * Identifies the group and is kept as a String.
         */
        private String id;
        /** 结束时间（毫秒） */
        private String endTime;
        /** 成团人数 */
        private int groupPurchase;
        /** 还差人数 */
        private int groupPeopleNum;
        /**
         * Members already in the group; its size is not checked against groupPurchase or
         * groupPeopleNum.
         */
        private List<Member> member;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        /**
         * endTime is text holding milliseconds; a countdown needs Long.parseLong first, e.g. an
         * end 90000 ms after now leaves 90 seconds.
         */
        public String getEndTime() {
            return endTime;
        }

        public void setEndTime(String endTime) {
            this.endTime = endTime;
        }

        /**
         * groupPurchase is the group size and groupPeopleNum the shortfall, e.g. 3 and 1 mean one
         * more buyer completes the group.
         */
        public int getGroupPurchase() {
            return groupPurchase;
        }

        public void setGroupPurchase(int groupPurchase) {
            this.groupPurchase = groupPurchase;
        }

        /**
         * Both counts are primitive ints and read 0 when missing, which for groupPeopleNum looks
         * the same as no one missing.
         */
        public int getGroupPeopleNum() {
            return groupPeopleNum;
        }

        public void setGroupPeopleNum(int groupPeopleNum) {
            this.groupPeopleNum = groupPeopleNum;
        }

        public List<Member> getMember() {
            return member;
        }

        public void setMember(List<Member> member) {
            this.member = member;
        }
    }

    /**
     * 团中的一个成员
     */
    public static class Member {
        /**
         * Member carries only id, icon and username; icon is stored as given and not loaded here.
         */
        private String id;
        private String icon;
        private String username;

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

        /**
         * username is display text only; nothing here masks or shortens it.
         */
        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }
    }
}
