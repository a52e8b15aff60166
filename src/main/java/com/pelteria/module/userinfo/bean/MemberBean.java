/*
 * Gson target for the member-info reply: code and message describe the outcome, and data holds the
 * member, their task list and the level table. Field names must match the JSON keys, since Gson
 * maps fields by name.
 */
package com.pelteria.module.userinfo.bean;

import com.pelteria.module.signin.bean.Sign_M;

import java.util.List;

public class MemberBean {
    private int code;
    private MemberM data;
    private String message;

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

    public MemberM getData() {
        return data;
    }

    public void setData(MemberM data) {
        this.data = data;
    }

    /**
     * Payload of a successful reply; any key missing from the JSON leaves its field null, so
     * callers should check member and both lists before use.
     */
    public class MemberM {
        private UserBean.User_M member;

        private List<Sign_M.SignList> taskList;

        private List<LevelM> levelList;

        public UserBean.User_M getMember() {
            return member;
        }

        public void setMember(UserBean.User_M member) {
            this.member = member;
        }


        public List<Sign_M.SignList> getTaskList() {
            return taskList;
        }

        public void setTaskList(List<Sign_M.SignList> taskList) {
            this.taskList = taskList;
        }

        public List<LevelM> getLevelList() {
            return levelList;
        }

        public void setLevelList(List<LevelM> levelList) {
            this.levelList = levelList;
        }
    }
}
