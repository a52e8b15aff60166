/*
 * Holds the spec-picker model in two parallel parts. specKey lists each spec name with its values,
 * and specsGroup lists every SKU with its value combination in goods_spec plus its price and
 * stock. Both lists are plain mutable fields filled through setters, and toString prints the whole
 * tree.
 */
package com.pelteria.module.product.bean.spec;

import java.util.List;

/**
 * 规格选择框的数据，由商品详情页从商品属性和 SKU 列表组装：每个规格名及其可选值（specKey），
 * 每个 SKU 的规格组合、价格和库存（specsGroup）。
 */
public class Data {
    /** 商品id */
    private String id;
    /** 商品图片 */
    private String img;
    /**
     * One SpecKeyBean per spec dimension, each with its own value list. The list is null until
     * setSpecKey is called.
     */
    private List<SpecKeyBean> specKey;
    /**
     * One SpecsGroupBean per SKU. goods_spec holds plain strings, so an SKU can only be linked to
     * the values in specKey by string equality.
     */
    private List<SpecsGroupBean> specsGroup;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public List<SpecKeyBean> getSpecKey() {
        return specKey;
    }

    public void setSpecKey(List<SpecKeyBean> specKey) {
        this.specKey = specKey;
    }

    public List<SpecsGroupBean> getSpecsGroup() {
        return specsGroup;
    }

    public void setSpecsGroup(List<SpecsGroupBean> specsGroup) {
        this.specsGroup = specsGroup;
    }

    @Override
    public String toString() {
        // Uses each list's own toString, which calls the nested beans' toString, so one call
        // prints every spec and SKU. A null list prints as "null".
        return "Data{id=" + id + ", img=" + img + ", specKey=" + specKey + ", specsGroup=" + specsGroup + "}";
    }

    /**
     * 一个规格名及其可选值
     */
    public static class SpecKeyBean {
        private String id;
        private String spec_name;
        /**
         * The value strings for this one spec_name, for example the separate colours of a colour
         * spec.
         */
        private List<String> spec_key;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSpec_name() {
            return spec_name;
        }

        public void setSpec_name(String spec_name) {
            this.spec_name = spec_name;
        }

        public List<String> getSpec_key() {
            return spec_key;
        }

        public void setSpec_key(List<String> spec_key) {
            this.spec_key = spec_key;
        }

        @Override
        public String toString() {
            return "SpecKeyBean{id=" + id + ", spec_name=" + spec_name + ", spec_key=" + spec_key + "}";
        }
    }

    /**
     * 一个 SKU：规格值组合、价格与库存
     */
    public static class SpecsGroupBean {
        private String id;
        private String skuCode;
        /**
         * price and repertory are strings, so arithmetic or a zero-stock check needs parsing
         * first, and that parse fails on non-numeric text.
         */
        private String price;
        /** 库存 */
        private String repertory;
        /**
         * The spec values this SKU takes, as plain strings with no reference to the ids in
         * specKey.
         */
        private List<String> goods_spec;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getSkuCode() {
            return skuCode;
        }

        public void setSkuCode(String skuCode) {
            this.skuCode = skuCode;
        }

        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getRepertory() {
            return repertory;
        }

        public void setRepertory(String repertory) {
            this.repertory = repertory;
        }

        public List<String> getGoods_spec() {
            return goods_spec;
        }

        public void setGoods_spec(List<String> goods_spec) {
            this.goods_spec = goods_spec;
        }

        @Override
        public String toString() {
            return "SpecsGroupBean{id=" + id + ", skuCode=" + skuCode + ", price=" + price
                    + ", repertory=" + repertory + ", goods_spec=" + goods_spec + "}";
        }
    }
}
