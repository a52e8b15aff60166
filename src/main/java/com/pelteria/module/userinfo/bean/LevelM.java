package com.pelteria.module.userinfo.bean;

/**
 * 会员等级：成长值从 growthPoint 到 growthPointMax。
 */
public class LevelM {
    private String id;
    private String name;
    private int growthPoint;
    private int growthPointMax;
    private int priviledgeBirthday;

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

    public int getGrowthPoint() {
        return growthPoint;
    }

    public void setGrowthPoint(int growthPoint) {
        this.growthPoint = growthPoint;
    }

    public int getGrowthPointMax() {
        return growthPointMax;
    }

    public void setGrowthPointMax(int growthPointMax) {
        this.growthPointMax = growthPointMax;
    }

    public int getPriviledgeBirthday() {
        return priviledgeBirthday;
    }

    public void setPriviledgeBirthday(int priviledgeBirthday) {
        this.priviledgeBirthday = priviledgeBirthday;
    }

}
