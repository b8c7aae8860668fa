/*
 * Request body for the profile fields filled in after sign-up; all four are set once in the
 * constructor, and only sex and birthday can be read back.
 */
package com.miritor.passionet.mvp.model.request;

/**
 * Info completed after sign-up: sex (1 man, 2 woman), birthday, city code and country.
 */
public class ReqCompleteInfoEntity {
    private int sex;
    private String birthday;
    private String regionCode;
    private String country;

    public ReqCompleteInfoEntity(int sex, String birthday, String regionCode, String country) {
        this.sex = sex;
        this.birthday = birthday;
        this.regionCode = regionCode;
        this.country = country;
    }

    public int getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }
}
