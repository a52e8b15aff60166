/*
 * Holds one goods attribute as three plain strings. The choices sit in inputList as one
 * comma-separated string, so any code that needs them one by one must split it itself.
 */
package com.pelteria.module.product.bean.goods;

/**
 * 商品的一个规格属性：名称及以逗号分隔的可选值（如 "红色,蓝色"）
 */
public class GoodsM {
    private String id;
    private String name;
    private String inputList;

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

    public String getInputList() {
        return inputList;
    }

    public void setInputList(String inputList) {
        this.inputList = inputList;
    }
}
