/*
 * Holds the courier table parsed from its JSON file, one entry per company.
 */
package com.pelteria.module.order.bean.order;

import java.util.List;

/**
 * 快递公司表（assets/express.json）
 */
public class ExpressBean {
    /**
     * Read from the JSON key "result". Stays null if that key is absent.
     */
    private List<expressList> result;

    public List<expressList> getResult() {
        return result;
    }

    public void setResult(List<expressList> result) {
        this.result = result;
    }

    /**
     * com 为快递公司名称，no 为公司编码（与订单的 deliveryCompany 对应）
     */
    public static class expressList {
        /**
         * Matching an order to a company means comparing the order's code with no, not com.
         */
        private String com;
        private String no;

        public String getCom() {
            return com;
        }

        public void setCom(String com) {
            this.com = com;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }
    }
}
