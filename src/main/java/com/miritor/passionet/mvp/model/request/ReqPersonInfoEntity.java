/*
 * Request body for profile edits. It has a short form (nickname, sex, birthday) and a full form
 * that adds signature, country, region, real name and contact phone. Fields that the chosen
 * constructor leaves out stay null until a setter fills them. backCity is set only through its
 * setter, and country, realName and linkTel have no accessor.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Edited personal info sent with PUT profile; sex is 1 for man and 2 for woman.
 */
public class ReqPersonInfoEntity {
    private String nickName;
    /**
     * Uses the same 1/2 codes that SexFormatter turns into labels.
     */
    private int sex;
    private String birthday;
    private String signature;
    private String country;
    private String region;
    private String realName;
    private String linkTel;
    private String backCity;

    /**
     * The short form leaves signature, country, region, realName, linkTel and backCity null.
     */
    public ReqPersonInfoEntity(String nickName, int sex, String birthday) {
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
    }

    public ReqPersonInfoEntity(String nickName, int sex, String birthday, String signature, String country, String region, String realName, String linkTel) {
        this.nickName = nickName;
        this.sex = sex;
        this.birthday = birthday;
        this.signature = signature;
        this.country = country;
        this.region = region;
        this.realName = realName;
        this.linkTel = linkTel;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public int getSex() {
        return sex;
    }

    public void setSex(int sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getBackCity() {
        return backCity;
    }

    public void setBackCity(String backCity) {
        this.backCity = backCity;
    }
}
