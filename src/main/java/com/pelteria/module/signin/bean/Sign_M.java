/*
 * Carries the check-in state in one object: the streak count as a string, a list of SignList
 * records and a boolean for today.
 */
package com.pelteria.module.signin.bean;

import java.util.List;

/**
 * 签到信息：连续签到天数、本月的签到记录、今天是否已签到
 */
public class Sign_M {
    /**
     * A string, not a number, so any arithmetic or comparison on the streak needs parsing first.
     */
    private String checkInNumber;
    private List<SignList> checklist;
    /**
     * A boolean defaults to false, so an unset value reads the same as not yet checked in today.
     */
    private boolean sign;

    public String getCheckInNumber() {
        return checkInNumber;
    }

    public void setCheckInNumber(String checkInNumber) {
        this.checkInNumber = checkInNumber;
    }

    public List<SignList> getChecklist() {
        return checklist;
    }

    public void setChecklist(List<SignList> checklist) {
        this.checklist = checklist;
    }

    public boolean isSign() {
        return sign;
    }

    public void setSign(boolean sign) {
        this.sign = sign;
    }

    /**
     * 一条积分/成长值记录（签到、会员任务）
     */
    public static class SignList {
        private String name;
        /**
         * The points this record adds, as an int. createTime is a string and must be parsed to a
         * long before it can be used as a timestamp.
         */
        private int growth;
        /** 时间（毫秒） */
        private String createTime;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public int getGrowth() {
            return growth;
        }

        public void setGrowth(int growth) {
            this.growth = growth;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
