/*
 * Holds a received business card as private fields with getters only, so nothing in this class
 * changes a card once it is built; it implements Serializable.
 */
package com.miritor.passionet.social.model;

import java.io.Serializable;

/**
 * 名片实体: the card a friend has sent, with its version.
 */
public class CardInfo implements Serializable {

    private long cardNo;   // 名片编号
    private int version;   // 名片版本号
    /**
     * A disabled card keeps all its other fields; only isDisabled tells it apart.
     */
    private boolean disabled;   // 名片已作废
    private String name;
    /**
     * Only the thumbnail of the work ID is kept here, not the full image that the detail card also
     * has.
     */
    private String org_identify_thumb;   // 工作证件缩略图
    private String organization;   // 机构
    private String position;   // 职称
    private String phone;   // 机构电话
    private String email;   // 机构邮箱
    private String address;   // 地址

    public long getCardNo() {
        return cardNo;
    }

    public int getVersion() {
        return version;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public String getName() {
        return name;
    }

    public String getOrg_identify_thumb() {
        return org_identify_thumb;
    }

    public String getOrganization() {
        return organization;
    }

    public String getPosition() {
        return position;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }
}
