/*
 * Represents one store group in the cart list. Its id is the key for that store's items in
 * ShopcatAdapter's childrens map.
 */
package com.pelteria.mian.buycar.bean;

/**
 * 购物车中的店铺（分组）
 */
public class StoreInfo {
    private String id;
    private String name;
    /**
     * Written by the group checkbox in ShopcatAdapter before CheckInterface.checkGroup is called.
     */
    private boolean choosed;//是否选中
    private boolean actionBarEditor;//是否处于编辑状态

    /**
     * choosed and actionBarEditor start false.
     */
    public StoreInfo(String id, String name) {
        this.id = id;
        this.name = name;
    }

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

    public boolean isChoosed() {
        return choosed;
    }

    public void setChoosed(boolean choosed) {
        this.choosed = choosed;
    }

    public boolean isActionBarEditor() {
        return actionBarEditor;
    }

    public void setActionBarEditor(boolean actionBarEditor) {
        this.actionBarEditor = actionBarEditor;
    }
}
