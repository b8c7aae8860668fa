/*
 * Response item for one work card in the user's list. It is Serializable, so it can go into an
 * Intent extra or a Bundle. Every field is read-only except sync, which can be changed locally
 * without fetching the card again.
 */
package com.miritor.passionet.mvp.model.response;

import java.io.Serializable;

/**
 * One work card in the user's list: card number and version, person, company, contact, icons,
 * how many people it was handed to (distributions), whether it is disabled and whether it syncs to contacts.
 */
public class ResWorkInfoModel implements Serializable {
    /**
     * No serialVersionUID is declared, so the JVM derives one from the class structure; adding or
     * removing fields makes earlier serialized copies unreadable.
     */
    private long cardNo;
    private int version;
    private String name;
    private String organization;
    private String position;
    private String phone;
    /**
     * phone and mobile are separate values and are returned as received.
     */
    private String mobile;
    private String email;
    private String address;
    private String org_identify_thumb;
    private String user_identify_thumb;
    /**
     * distributions is a String, so a reader that needs a number has to parse it.
     */
    private String distributions;
    private boolean disabled;
    private boolean sync;

    public long getCardNo() {
        return cardNo;
    }

    public int getVersion() {
        return version;
    }

    public String getName() {
        return name;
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

    public String getMobile() {
        return mobile;
    }

    public String getEmail() {
        return email;
    }

    public String getAddress() {
        return address;
    }

    public String getOrg_identify_thumb() {
        return org_identify_thumb;
    }

    public String getUser_identify_thumb() {
        return user_identify_thumb;
    }

    public String getDistributions() {
        return distributions;
    }

    public boolean isDisabled() {
        return disabled;
    }

    public boolean isSync() {
        return sync;
    }

    public void setSync(boolean sync) {
        this.sync = sync;
    }
}
