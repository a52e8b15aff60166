/*
 * Holds a parsed logistics-tracking reply: a result code and reason, and a result carrying the
 * company, tracking number and tracking points.
 */
package com.pelteria.module.order.bean.order;

import java.util.List;

/**
 * 物流信息（getExpress 返回）；resultcode 为 "200" 表示成功，轨迹按时间先后排列
 */
public class LogisticsBean {
    /**
     * A String, so test success with "200".equals(resultcode). Comparing with == or with the
     * number 200 does not match.
     */
    private String resultcode;
    private String reason;
    /**
     * May be null when resultcode is not "200", so check it before reading company or list.
     */
    private LogisticsItem result;

    public String getResultcode() {
        return resultcode;
    }

    public void setResultcode(String resultcode) {
        this.resultcode = resultcode;
    }

    public String getReason() {
        return reason;
    }

    public void setReason(String reason) {
        this.reason = reason;
    }

    public LogisticsItem getResult() {
        return result;
    }

    public void setResult(LogisticsItem result) {
        this.result = result;
    }

    public static class LogisticsItem {
        private String company;
        private String no;
        /**
         * null if the key is absent. An empty list means no tracking points yet.
         */
        private List<LogisticsList> list;

        public String getCompany() {
            return company;
        }

        public void setCompany(String company) {
            this.company = company;
        }

        public String getNo() {
            return no;
        }

        public void setNo(String no) {
            this.no = no;
        }

        public List<LogisticsList> getList() {
            return list;
        }

        public void setList(List<LogisticsList> list) {
            this.list = list;
        }

        /**
         * One tracking point. datetime stays as the server's text and is not parsed here.
         */
        public static class LogisticsList {
            private String datetime;
            private String remark;

            public String getDatetime() {
                return datetime;
            }

            public void setDatetime(String datetime) {
                this.datetime = datetime;
            }

            public String getRemark() {
                return remark;
            }

            public void setRemark(String remark) {
                this.remark = remark;
            }
        }
    }
}
