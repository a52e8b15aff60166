/*
 * Holds one delivery address and is used both to read saved addresses and to build a new one for
 * submission. It implements Serializable, so an instance can be put into an Intent or Bundle
 * extra. Any field added later must itself be serializable, or that transfer fails.
 */
package com.pelteria.module.address.bean;

import java.io.Serializable;

/**
 * 一条收货地址；也是新建地址（addaddress）时提交的内容
 */
public class Address_item implements Serializable {
    private String id;
    /**
     * Has a setter but no getter here, so it is only ever written, when filling in an address to
     * send.
     */
    private String memberId;
    private String name;
    private String phoneNumber;
    /**
     * An int, not a boolean; read it with getDefaultStatus and compare it against the value the
     * server sends.
     */
    private int defaultStatus;
    private String postCode;
    private String province;
    private String city;
    private String region;
    private String detailAddress;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMemberId(String memberId) {
        this.memberId = memberId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public int getDefaultStatus() {
        return defaultStatus;
    }

    public void setDefaultStatus(int defaultStatus) {
        this.defaultStatus = defaultStatus;
    }

    public String getPostCode() {
        return postCode;
    }

    public void setPostCode(String postCode) {
        this.postCode = postCode;
    }

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getRegion() {
        return region;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getDetailAddress() {
        return detailAddress;
    }

    public void setDetailAddress(String detailAddress) {
        this.detailAddress = detailAddress;
    }
}
