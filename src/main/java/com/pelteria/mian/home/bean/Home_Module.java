/*
 * Models the home category reply: a status code, a message and a list of Module_M entries, each
 * with an id, name, icon and sort value. It only holds values through getters and setters. Nothing
 * here orders or checks the entries.
 */
package com.pelteria.mian.home.bean;

import java.util.List;

/**
 * 首页商品分类模块 (homemodule)
 */
public class Home_Module {

    private int code;
    private String message;
    private List<Module_M> data;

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

    public List<Module_M> getData() {
        return data;
    }

    public void setData(List<Module_M> data) {
        this.data = data;
    }

    /**
     * Each entry keeps its sort value exactly as given, and this class never reorders the list by
     * it.
     */
    public static class Module_M {
        private String id;
        private String name;
        private String icon;
        private int sort;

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

        public String getIcon() {
            return icon;
        }

        public void setIcon(String icon) {
            this.icon = icon;
        }

        public int getSort() {
            return sort;
        }

        public void setSort(int sort) {
            this.sort = sort;
        }
    }
}
