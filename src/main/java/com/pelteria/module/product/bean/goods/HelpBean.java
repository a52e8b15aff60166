/*
 * Maps the customer-service reply as an int code, a message and a list of dictionary items, each
 * an int dictCode paired with a string dictValue.
 */
package com.pelteria.module.product.bean.goods;

import java.util.List;

/**
 * 客服信息（getHelp）的返回：字典项，dictCode 28 为客服电话，29 为客服QQ
 */
public class HelpBean {
    private int code;
    private String message;
    /**
     * Nothing here orders or indexes the items, so an entry has to be found by matching its
     * dictCode. The list is null until set.
     */
    private List<Help_Item> data;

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

    public List<Help_Item> getData() {
        return data;
    }

    public void setData(List<Help_Item> data) {
        this.data = data;
    }

    public static class Help_Item {
        private int dictCode;
        private String dictValue;

        public int getDictCode() {
            return dictCode;
        }

        public void setDictCode(int dictCode) {
            this.dictCode = dictCode;
        }

        public String getDictValue() {
            return dictValue;
        }

        public void setDictValue(String dictValue) {
            this.dictValue = dictValue;
        }
    }
}
