/*
 * Holds a user's profile record, mixing public fields that callers read and write directly with
 * private fields behind getters and setters. The no-arg constructor leaves every field at its
 * default, while the eight-argument one fills only the names, signature, avatar pair, sex and
 * birthday. Nothing here validates or converts values: sex, status and encryption stay raw ints,
 * and the dates stay strings. Several private fields have no accessor, and toString is the only
 * code here that reads them.
 */
package com.miritor.passionet.mvp.model.response;

public class PersonInfoEntity {
    /**
     * Public fields are accessed directly; linkMan and linkTel also have a getter and setter, and
     * both routes reach the same field.
     */
    public String linkMan;
    public String linkTel;
    public String referredId;
    public String uuid;
    public int userId;
    public int score;
    public String updateTime;
    public String salt;
    public int version;
    public int status;
    /**
     * Private from here on; country, certType, certNo, mobile, mobile2, email, the register fields
     * and createTime have no accessors, so code outside this class can't reach them.
     */
    private String loginName;
    private String nickName;
    private String signature;
    private String avatar;
    private String avatorThumb;
    private String realName;
    private int sex;
    private String birthday;
    private String country;
    private String regionCode;
    private String regionName;
    private String certType;
    private String certNo;

    private String mobile;
    private String mobile2;
    private String email;
    private String registerPlat;
    private String registerType;
    private String regDeviceid;
    private String createTime;
    /**
     * Read and written only through getEncryption and setEncryption; nothing here gives meaning to
     * its int values.
     */
    private int encryption;

    /**
     * Leaves every String field null and every int field 0.
     */
    public PersonInfoEntity() {
    }

    /**
     * Fills only these eight fields; ids, region, contact and registration fields keep their
     * defaults, so userId is 0 and regionCode is null after this call.
     */
    public PersonInfoEntity(String loginName, String nickName, String signature, String avatar, String avatorThumb, String realName, int sex, String birthday) {
        this.loginName = loginName;
        this.nickName = nickName;
        this.signature = signature;
        this.avatar = avatar;
        this.avatorThumb = avatorThumb;
        this.realName = realName;
        this.sex = sex;
        this.birthday = birthday;
    }


    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    /**
     * regionName and regionCode have separate setters, and nothing here keeps the two consistent
     * with each other.
     */
    public String getRegionName() {
        return regionName;
    }

    public String getRegionCode() {
        return regionCode;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public void setRegionName(String regionName) {
        this.regionName = regionName;
    }

    public String getLoginName() {
        return loginName;
    }

    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getSignature() {
        return signature;
    }

    public void setSignature(String signature) {
        this.signature = signature;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getAvatorThumb() {
        return avatorThumb;
    }

    public void setAvatorThumb(String avatorThumb) {
        this.avatorThumb = avatorThumb;
    }

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    /**
     * The int code passes through both accessors unchanged, with no range check.
     */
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

    public String getLinkMan() {
        return linkMan;
    }

    public void setLinkMan(String linkMan) {
        this.linkMan = linkMan;
    }

    public String getLinkTel() {
        return linkTel;
    }

    public void setLinkTel(String linkTel) {
        this.linkTel = linkTel;
    }

    /**
     * Joins the fields in a fixed order, putting string values in quotes, so a null string prints
     * as 'null'. score and encryption are not included.
     */
    @Override
    public String toString() {
        return "PersonInfoEntity{" +
                "userId=" + userId +
                ", loginName='" + loginName + '\'' +
                ", uuid='" + uuid + '\'' +
                ", salt='" + salt + '\'' +
                ", nickName='" + nickName + '\'' +
                ", signature='" + signature + '\'' +
                ", avatar='" + avatar + '\'' +
                ", avatorThumb='" + avatorThumb + '\'' +
                ", realName='" + realName + '\'' +
                ", sex=" + sex +
                ", birthday='" + birthday + '\'' +
                ", country='" + country + '\'' +
                ", regionCode='" + regionCode + '\'' +
                ", regionName='" + regionName + '\'' +
                ", certType='" + certType + '\'' +
                ", certNo='" + certNo + '\'' +
                ", name='" + mobile + '\'' +
                ", mobile2='" + mobile2 + '\'' +
                ", email='" + email + '\'' +
                ", referredId='" + referredId + '\'' +
                ", registerPlat='" + registerPlat + '\'' +
                ", registerType='" + registerType + '\'' +
                ", regDeviceid='" + regDeviceid + '\'' +
                ", status=" + status +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                ", version=" + version +
                ", linkMan='" + linkMan + '\'' +
                ", linkTel='" + linkTel + '\'' +
                '}';
    }
}
