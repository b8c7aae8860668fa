/*
 * Holds a refreshed access token, a refresh token, a device-conflict flag and an encryption code.
 */
package com.miritor.passionet.mvp.model.response;

public class ResRefreshToken {
    private String token;
    /**
     * Reached only through getRefresh and setRefresh; no accessor uses the field's own name.
     */
    private String rToken;
    private boolean deviceConflict;
    private int encryption;

    /**
     * Sets only the token. rToken stays null, deviceConflict false and encryption 0 until their
     * setters run.
     */
    public ResRefreshToken(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }

    public boolean isDeviceConflict() {
        return deviceConflict;
    }

    public void setDeviceConflict(boolean deviceConflict) {
        this.deviceConflict = deviceConflict;
    }

    public int getEncryption() {
        return encryption;
    }

    public void setEncryption(int encryption) {
        this.encryption = encryption;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getRefresh() {
        return rToken;
    }

    public void setRefresh(String rToken) {
        this.rToken = rToken;
    }
}
