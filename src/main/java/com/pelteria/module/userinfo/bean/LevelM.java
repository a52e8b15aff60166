/*
 * Describes one member level by its name and the int growth range it covers. Nothing here checks
 * that growthPoint stays below growthPointMax.
 */
package com.pelteria.module.userinfo.bean;

/**
 * 会员等级：成长值从 growthPoint 到 growthPointMax。
 */
public class LevelM {
    private String name;
    private int growthPoint;
    private int growthPointMax;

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

}
